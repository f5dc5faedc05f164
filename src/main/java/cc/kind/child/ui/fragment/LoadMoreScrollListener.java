/*
 * Fetches older chat records when the chat list comes to rest scrolled to its top and the fragment
 * has not set its loaded flag. The request starts from the input time of the adapter's first
 * message and reports to the fragment's historyCallback.
 */
package cc.kind.child.ui.fragment;

import android.widget.AbsListView;

import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.IM;
import cc.kind.child.bean.RequestType;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final ChatFragment fragment;

	LoadMoreScrollListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 滑到顶部时，加载更早的记录
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !fragment.loaded
				&& fragment.chatListView.getFirstVisiblePosition() == 0) {
			// Needs at least one message to take a time from, and baby info for the request.
			if (fragment.adapter != null && fragment.adapter.getCount() > 0 && fragment.babyInfo != null) {
				// A new task is stored in historyTask, which SendMessageCallback releases after
				// each send.
				fragment.historyTask = new CallbackTask<>();
				RequestType requestType = new RequestType(1, ((IM) fragment.adapter
						.getFirstData()).getInputtime());
				
				fragment.historyTask.setRequestType(requestType);
				fragment.historyTask.setCallback(fragment.historyCallback);
				fragment.historyTask.start2(new Void[0]);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
