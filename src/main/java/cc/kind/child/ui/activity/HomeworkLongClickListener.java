/*
 * Maps the list position to adapter data by subtracting the activity's header count, finds the
 * row's ViewPager, and passes the media on the pager's current page to showMediaDialog.
 */
package cc.kind.child.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.business.homework.HomeworkNew;
import cc.kind.child.manager.ComponentHolder;

/**
 * A long press on a HomeworkDetailActivityNew row offers to delete the media its pager shows,
 * when the homework is not scored yet and belongs to the current baby.
 */
class HomeworkLongClickListener implements AdapterView.OnItemLongClickListener {

	final HomeworkDetailActivityNew activity;

	HomeworkLongClickListener(HomeworkDetailActivityNew activity){
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.adapter == null) {
			return false;
		}
		// Example: with one header row, position 3 reads data item 2.
		HomeworkNew homework = activity.adapter.getDataAtPosition(position - activity.headerCount);
		View pager = view.findViewById(R.id.homework_detail_item_vp);
		if (homework != null && homework.score == 0 && homework.homework != null && pager instanceof ViewPager
				&& ComponentHolder.getComponent().getAccountService().getBabyId().equals(homework.babyid)) {
			int page = ((ViewPager) pager).getCurrentItem();
			// Skips a pager page beyond the end of the media list.
			if (page < homework.homework.size()) {
				activity.showMediaDialog(homework.homework.get(page));
			}
		}
		// Always false, so the long press is not reported as consumed.
		return false;
	}
}
