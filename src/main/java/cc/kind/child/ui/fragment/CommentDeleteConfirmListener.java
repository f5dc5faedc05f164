/*
 * Handles the confirm button of the delete-comment dialog: it closes the dialog, then posts a
 * delete request for one comment of the current news item on a background task whose result goes
 * to the fragment's footerCallback.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

class CommentDeleteConfirmListener implements View.OnClickListener {
	private final Comment comment;

	final CommentMenuClickListener owner;

	CommentDeleteConfirmListener(CommentMenuClickListener menuClickListener,
			Comment comment) {
		owner = menuClickListener;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		// Dismissing on a finishing activity is skipped, and any dismiss failure is only logged,
		// so the request still goes out.
		if (!owner.fragment.activity.isFinishing()) {
			try {
				owner.fragment.replyPopup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 交给服务器去做
		// 删除评论
		owner.fragment.selectedComment = comment;
		// The comment was stored in selectedComment above because DeleteCommentCallback removes
		// fragment.selectedComment from the adapter once the server reports success.
		CallbackTask<Void, Void, String> commentTask = new CallbackTask<Void, Void, String>();
		Map<String, String> params = new HashMap<String, String>();
		// dt_id carries the news item id and cid the comment id.
		params.put("dt_id", owner.fragment.babynewsId);
		params.put("cid", comment.getId());
		
		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(params);
		
		commentTask.setRequestType(requestType);
		commentTask.setCallback(owner.fragment.footerCallback);
		commentTask.start2(new Void[0]);
	}
}
