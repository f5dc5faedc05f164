/*
 * Loads one page of comments for a news item and feeds it into the comment list adapter. The
 * background step builds the request, posts it and turns the reply into a list, an empty list, or
 * null with errorMessage set. The UI step maps those three outcomes to adapter states, adjusts the
 * footer dividers and ends the refresh.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadCommentsCallback implements AsyncTaskCallback {

	private String errorMessage;
	final CommentListFragment fragment;

	LoadCommentsCallback(CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		
	}

	@Override
	public Object doInBackground(RequestType requestType, Object... objects) {
		return fetchComments(requestType, (Void[]) objects);
	}

	@Override
	public void onPostExecute(RequestType requestType, Object o) {
		showComments(requestType, (List<Comment>) o);
	}

	public List<Comment> fetchComments(RequestType requestType, Void... args) {
		List<Comment> list = null;
		
		// Without baby info no request is sent, and null is returned with a login message.
		if(fragment.babyInfo == null) {
			errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("dt_id", fragment.babynewsId);
			
			// A positive request time asks for comments older than it; zero or a null request type
			// loads the first page.
			if(requestType != null && requestType.getRequestTime() > 0) {
				
				params.put("rt", Long.toString(requestType.getRequestTime()));
				params.put("rtype", "old");
			}
	
			String[] results = NetUtils.postRequest(
					ComponentHolder.getComponent().getContext(),
					R.string.url_getComment, params);
	
			// "IM_000" gives parsed data, "IM_001" an empty list meaning no more comments, and any
			// other code null with results[1] as the message.
			if ("IM_000".equals(results[0])) {
				list = JsonUtil.parseDataList(results[1], Comment.class);
				
			} else if("IM_001".equals(results[0])) {
				list = new ArrayList<Comment>();
			} else {
				errorMessage = results[1];
			}
		}

		return list;
	}

	public void showComments(RequestType requestType, List<Comment> list) {
		
		// When the fragment is no longer added, the result is dropped and auto loading is turned
		// off.
		if(!fragment.isAdded()) {
			// activity被销毁了
			if(fragment.commentAdapter != null) {
				fragment.commentAdapter.setAutoLoading(false);
			}
			
			return;
		}
		
		// null marks a failed request, and the adapter is put into its network-error state.
		if (list == null) {
			// 有错误发生
			if(fragment.commentAdapter != null) {
				fragment.commentAdapter.setNetError(true);
			}
			
			if(StringUtils.isEmpty(errorMessage)) {
				errorMessage = fragment.activity.getString(R.string.c_msg_30);
			}
			ToastUtils.showShortToast(errorMessage);
			
		} else if (list.size() == 0) {
			// 没有数据了
			if(fragment.commentAdapter != null) {
				fragment.commentAdapter.setAutoLoading(false);
			}

		} else {
			if (fragment.commentAdapter != null) {
				fragment.commentAdapter.addAllData(list);
				
				// A full page of 20 or more means more may follow, so loading is reset for the
				// next page; a page of 7, say, ends auto loading.
				if(list.size() >= 20) {
					fragment.commentAdapter.setLoading(false);
				} else {
					// 没有数据了
					fragment.commentAdapter.setAutoLoading(false);
				}
			}
			
		}
		
		// Footer dividers show only while the adapter holds at least one row.
		if(fragment.commentAdapter != null && fragment.commentAdapter.getCount() > 0) {
			// 显示footer分割线
			fragment.listView.setFooterDividersEnabled(true);
		} else {
			// 隐藏footer分割线
			fragment.listView.setFooterDividersEnabled(false);
		}
		
		// Reached on every outcome while the fragment is added, success or failure.
		fragment.cancelRefresh();
	}
}
