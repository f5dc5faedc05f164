/*
 * Acts on the choice made in a comment's pop-up menu: the tapped label is compared with three
 * string resources to pick reply, delete or copy. Delete builds or reuses the fragment's confirm
 * dialog and hands its buttons to CommentDeleteConfirmListener and DialogCancelListener, which
 * reach back through this object's fragment field. Reply goes to the fragment's startReply, and
 * copy puts the comment text on the clipboard and shows a toast.
 */
package cc.kind.child.ui.fragment;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.bean.Comment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

class CommentMenuClickListener implements AdapterView.OnItemClickListener {
	final CommentListFragment fragment;
	private final String[] items;
	private final Comment comment;

	CommentMenuClickListener(CommentListFragment fragment, String[] items,
			Comment comment) {
		this.fragment = fragment;
		this.items = items;
		this.comment = comment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu closes first, before any branch runs; dismiss errors are only logged.
		if (!fragment.activity.isFinishing()) {
			if (fragment.menuDialog != null && fragment.menuDialog.isShowing()) {
				try {
					fragment.menuDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Matching is by label text, so items must hold exactly these resource strings; a label
		// that matches none does nothing.
		if (fragment.activity.getString(R.string.c_general_ui_55).equals(
				items[position])) {
			// 回复评论
			
			fragment.startReply(comment);
			
		} else if (fragment.activity.getString(R.string.c_general_ui_57).equals(
				items[position])) {
			// 删除
			
			if (fragment.replyPopup == null) {
				// 删除信息通知窗体
				fragment.replyPopup = new ConfirmDialog(fragment.activity,
						R.style.dialog_untran);

			}

			// The dialog is reused across deletes, so both button listeners are set again each
			// time to bind the comment tapped now.
			fragment.replyPopup
				.withTitle(R.string.c_general_ui_1)
				.withMessage(R.string.c_msg_29)
				.setCancelableOnTouchOutside(false)
				.withEffect(DialogAnimation.SlideBottom)
				.withDuration(300)
				.withButton1Text(R.string.c_general_ui_83)
				.withButton2Text(R.string.c_general_ui_2)
				.setCustomView(R.layout.custom_view, fragment.activity)
				.setButton1Click(new CommentDeleteConfirmListener(this, comment))
				.setButton2Click(new DialogCancelListener(this));

			// Showing is skipped on a finishing activity, and show failures are only logged.
			if (!fragment.activity.isFinishing()) {
				try {
					fragment.replyPopup.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else if(fragment.activity.getString(R.string.c_general_ui_68).equals(items[position])) {
			// 复制
			
			if (Build.VERSION.SDK_INT >= 11) {
				// The clipboard API changed at API level 11, so older devices take the API 8
				// helper below.
				StringUtils.copyToClipboardFromAPI11(fragment.activity, comment.getInfo());
			} else {
				StringUtils.copyToClipboardFromAPI8(fragment.activity, comment.getInfo());
			}
			
			ToastUtils.showShortToast(fragment.activity, R.string.c_msg_27);
		}
	}
}
