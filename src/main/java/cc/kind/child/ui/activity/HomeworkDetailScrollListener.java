/*
 * Requests the next page of homework for HomeworkDetailActivity3 when scrolling stops with the
 * last data row in view, unless a request is running or isPaused is set.
 */
package cc.kind.child.ui.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cc.kind.child.business.homework.HomeworkNew;

class HomeworkDetailScrollListener implements OnScrollListener {

	final HomeworkDetailActivity3 activity;
	
	HomeworkDetailScrollListener(HomeworkDetailActivity3 activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			
			// Header rows are subtracted so positions count data rows. With 2 headers and last
			// visible position 12, lastItem is 10, which triggers only when homeworkList has 11
			// entries.
			final int lastItem = view.getLastVisiblePosition() - activity.headerCount;
			//判断最后一个itme是否已经到了adapter中最后一个item
			if (lastItem == (activity.homeworkList.size() - 1)) {
				if (activity.homeworkAdapter != null) {
					if (!activity.isPaused) {
						if (!activity.isLoading) {
							HomeworkNew object = (HomeworkNew) activity.homeworkAdapter
									.getLastData();
							// The last entry's inputtime is the paging cursor; an entry without a
							// positive time starts no request.
							if (object != null && object.inputtime > 0) {
								activity.isLoading = true;
								
								if(activity.mLoadDialogManager!=null){
									activity.mLoadDialogManager.show();
								}
								activity.queryHomework(Long.toString(object.inputtime));
							}
						}
					}

				}
			}
			break;
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	
}
