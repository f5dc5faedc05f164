/*
 * Loads older homework when the list comes to rest at its bottom. The bottom test subtracts
 * headerCount from the last visible position and compares the result with the last index of
 * homeworks: with one header and 10 items, last visible position 10 triggers loading. No request
 * starts while isSubmitting is set.
 */
package cc.kind.child.ui.activity;

import android.widget.AbsListView;

import cc.kind.child.business.homework.Homework;

class HomeworkScrollListener implements AbsListView.OnScrollListener {

	final HomeworkDetailActivity activity;
	
	HomeworkScrollListener(HomeworkDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (view.getLastVisiblePosition() - activity.headerCount == activity.homeworks.size() - 1) {
				// 加载更多功能的代码
				if (null != activity.adapter && !activity.isSubmitting) {

					// The last item's inputtime, as a decimal string, is the paging point passed
					// to loadHomework. A null item or an inputtime of 0 or less stops further
					// loading.
					Homework homework = (Homework) activity.adapter.getLastData();
					if (null != homework && homework.inputtime > 0) {
						if (null != activity.mLoadDialogManager)
							activity.mLoadDialogManager.showLoadingDialog();

						activity.loadHomework(Long.toString(homework.inputtime));
					}
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
