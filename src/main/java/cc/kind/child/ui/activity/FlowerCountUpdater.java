/*
 * Runnable that refreshes a homework's flower icon and count label from the Homework object at the
 * moment it runs.
 */
package cc.kind.child.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.business.homework.Homework;

class FlowerCountUpdater implements Runnable {
    private final int state;
    private final ImageView icon;
    private final TextView countView;
    private final Homework homework;
    final HomeworkDetailActivity activity;
    FlowerCountUpdater(HomeworkDetailActivity activity, int state, ImageView icon,
            TextView countView, Homework homework){
        this.activity=activity;
    	this.state = state;
        this.icon = icon;
        this.countView = countView;
        this.homework = homework;
    }

    @Override
    public void run() {
        // Only a state of zero or below swaps in bkg_zan2; a positive state leaves the current
        // icon as it is.
        if (state <= 0) {
            icon.setImageResource(R.drawable.bkg_zan2);
        }
        // flowersum is read when run executes, so changes made after construction still show.
        countView.setText(Integer.toString(homework.flowersum));
    }
}
