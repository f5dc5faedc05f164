/*
 * Runs the delete-comment request for the comment list: a loading dialog shows before the task,
 * the network call runs in the background, and on the UI thread the deleted comment leaves the
 * adapter or an error toast appears. The errorMessage field carries the server's message from the
 * background step to the result step.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class DeleteCommentCallback implements AsyncTaskCallback {

	private String errorMessage;
	final CommentListFragment fragment;

	DeleteCommentCallback(CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		if(fragment.mLoadDialogManager != null) {
			fragment.mLoadDialogManager.show();
		}
	}

	@Override
	public Object doInBackground(RequestType requestType, Object... objects) {
		return deleteComment(requestType, (Void[]) objects);
	}

	@Override
	public void onPostExecute(RequestType requestType, Object o) {
		showDeleteResult(requestType, (String) o);
	}

	/**
	 * Returns "IM_000" only when the server's first result field equals it; otherwise it returns
	 * null and saves the second field as errorMessage.
	 */
	public String deleteComment(RequestType requestType, Void... args) {
		String msg = null;

		String[] results = NetUtils.postRequest(
				ComponentHolder.getComponent().getContext(),
				R.string.url_deleteDynamicComment, requestType.getNetParamsMap());

		if ("IM_000".equals(results[0])) {
			msg = "IM_000";
		} else {
			errorMessage = results[1];
		}

		return msg;
	}

	/**
	 * A null resultCode means failure; the list changes only on "IM_000".
	 */
	public void showDeleteResult(RequestType requestType, String resultCode) {
		
		if(fragment.mLoadDialogManager != null) {
			fragment.mLoadDialogManager.dismiss();
		}
		
		if ("IM_000".equals(resultCode)) {
			
			if (fragment.commentAdapter != null) {
				// Removes fragment.selectedComment, which CommentDeleteConfirmListener set before
				// starting the request.
				fragment.commentAdapter.removeData(fragment.selectedComment);
				fragment.commentAdapter.notifyDataSetChanged();
			}
			
			// 计数变化
			if(fragment.commentCountListener != null) {
				// -1 tells the count listener that one comment is gone.
				fragment.commentCountListener.onValuesChanged(-1, 0);
			}
			
			ToastUtils.showShortToast(R.string.c_msg_28);
			
		} else {
			// An empty server message falls back to a generic string resource.
			if(StringUtils.isEmpty(errorMessage)) {
				errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
			}
			ToastUtils.showShortToast(errorMessage);
		}
	}
}
