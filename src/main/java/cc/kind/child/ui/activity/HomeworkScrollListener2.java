/*
 * Acts only when scrolling becomes idle and the last visible position minus the header rows equals
 * the last index of the activity's homework list. The next page is then asked for with the last
 * row's inputtime as a decimal string.
 */
package cc.kind.child.ui.activity;

import android.widget.AbsListView;

import cc.kind.child.business.homework.HomeworkNew;

/**
 * Asks HomeworkDetailActivityNew for the next page when scrolling stops on its last row.
 */
class HomeworkScrollListener2 implements AbsListView.OnScrollListener {

	final HomeworkDetailActivityNew activity;

	HomeworkScrollListener2(HomeworkDetailActivityNew activity){
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with one header and 10 items, a last visible position of 10 gives 10-1 = 9 =
		// size-1, so a page is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() - activity.headerCount == activity.homeworkList.size() - 1
				&& activity.adapter != null) {
			// The last row's inputtime is the paging cursor; without one no page is asked for.
			HomeworkNew last = (HomeworkNew) activity.adapter.getLastData();
			if (last != null && last.inputtime > 0) {
				activity.queryHomework(Long.toString(last.inputtime));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
