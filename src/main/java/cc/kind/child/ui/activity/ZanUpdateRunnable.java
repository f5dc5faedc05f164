/*
 * Holds the values captured when the runnable was built; run only reads them, so state is the
 * count from before the praise, while flowersum is read when run executes.
 */
package cc.kind.child.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.business.homework.HomeworkNew;

/**
 * Refreshes the praise icon and count of a HomeworkDetailActivityNew row after the pulse.
 */
class ZanUpdateRunnable implements Runnable {
	final HomeworkDetailActivityNew activity;
	private final int state;
	private final ImageView icon;
	private final TextView countView;
	private final HomeworkNew homework;

	ZanUpdateRunnable(HomeworkDetailActivityNew activity, int state, ImageView icon,
			TextView countView, HomeworkNew homework){
		this.activity = activity;
		this.state = state;
		this.icon = icon;
		this.countView = countView;
		this.homework = homework;
	}

	@Override
	public void run() {
		// A zero or negative count before the praise switches the icon to bkg_zan2.
		if (state <= 0) {
			icon.setImageResource(R.drawable.bkg_zan2);
		}
		// flowersum is read from the homework object at run time, so any change made before this
		// runs is shown.
		countView.setText(Integer.toString(homework.flowersum));
	}
}
