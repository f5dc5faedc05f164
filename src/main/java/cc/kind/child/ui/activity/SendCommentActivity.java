/*
 * Composes one piece of text, with a switchable emoji panel, and sends or returns it according to
 * the integer comment type read from the launching intent in fillData. Types 0 to 2 post the text
 * through background tasks, and type 3 hands the typed text straight back as the activity result.
 * finish turns whichever of the comment, day-comment or homework result fields has been filled
 * into the result, so those fields link submission to closing. The soft keyboard and the emoji
 * panel are kept apart by showInput, hideInput, the touch listener and the back key.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.business.homework.HomeworkComment;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.HashMap;
import java.util.Map;

public class SendCommentActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	@Override
	protected TransitionType initView() {
		// Both icon resources come from the current theme's sendBabyNewsAttrs, and a missing
		// attribute yields 0. recycle must come after the reads because the TypedArray is pooled.
		TypedArray attrs = obtainStyledAttributes(R.styleable.sendBabyNewsAttrs);
		phizNormalRes = attrs.getResourceId(R.styleable.sendBabyNewsAttrs_selector_btn_send_babynews_phiz, 0);
		phizSelectedRes = attrs.getResourceId(R.styleable.sendBabyNewsAttrs_selector_btn_send_babynews_keyboard, 0);
		attrs.recycle();

		setContentView(R.layout.activity_send_comment);
		initTopLeftView(this);

		TextView titleRightView = (TextView) findViewById(R.id.common_view_top_tv_right);
		titleRightView.setText(R.string.c_general_ui_31);
		titleRightView.setOnClickListener(this);

		commentEdit = (EditText) findViewById(R.id.send_comment_et_content);
		phizButton = (ImageView) findViewById(R.id.send_comment_btn_phiz);

		emojiKeyboard = (EmojiKeyboard) findViewById(R.id.face_ll);
		emojiKeyboard.setEmojiListener(new EmojiKeyboard.EmojiListener() {
			// Replaces the whole field with the panel's text rather than inserting at the cursor.
			// It then moves the cursor to the end and switches back to the soft keyboard, which
			// also closes the panel.
			public void onInputText(String text) {
				commentEdit.setText(text);
				commentEdit.setSelection(commentEdit.getText().length());
				showInput();
			}

			public void onDeleteText() {
				// Deleting is done by sending a full DEL key press, down and then up, so the field
				// removes text just as a backspace key would.
				commentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
				commentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_DEL));
			}

			public void onInputVoice() {
			}

			public void onInputSelection() {
			}
		});
		return TransitionType.TYPE_NONE;
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.send_comment_btn_phiz).setOnClickListener(this);

		commentEdit.setOnTouchListener(new View.OnTouchListener() {
			// Any touch on the field brings the soft keyboard back and closes the emoji panel. The
			// keyboard request is posted 50 ms later, after focus has been taken.
			public boolean onTouch(View v, MotionEvent event) {
				commentEdit.requestFocus();
				commentEdit.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(commentEdit, 0);
					}
				}, 50L);
				phizButton.setImageResource(SendCommentActivity.this.phizNormalRes);
				emojiKeyboard.setVisibility(View.GONE);
				// Returning false leaves the touch to the EditText itself, so cursor placement and
				// selection still work.
				return false;
			}
		});
	}

	@Override
	protected void fillData() {
		super.fillData();
		// Focus is dropped first. The keyboard is shown 200 ms later through showInput, which also
		// resets the emoji icon and hides the panel.
		commentEdit.clearFocus();
		commentEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				showInput();
			}
		}, 200L);

		TextView titleTextView = (TextView) findViewById(R.id.common_view_top_tv_title);
		// Type 0 replies to a baby news item, 1 comments on a day comment, 2 takes its target from
		// the KEY_ID extra, and 3 edits a free description. A missing extra means 0, and any other
		// value sets no title, hint or exit animation.
		commentType = getIntent().getIntExtra("INTENT_EXTRA_KEY_COMMENT_TYPE", 0);
		switch (commentType) {
		case 0:
			babyNewsId = getIntent().getStringExtra("INTENT_EXTRA_KEY_BABYNEWS_ID");
			replyUserId = getIntent().getStringExtra("INTENT_EXTRA_KEY_REPLY_USERID");
			replyRelation = getIntent().getStringExtra("INTENT_EXTRA_KEY_REPLY_RELATION");
			replyType = getIntent().getStringExtra("INTENT_EXTRA_KEY_REPLY_TYPE");
			String replyName = getIntent().getStringExtra("INTENT_EXTRA_KEY_REPLY_NAME");
			// With no reply name the generic title is used; otherwise the name is formatted into
			// the reply title.
			if (StringUtils.isEmpty(replyName)) {
				titleTextView.setText(R.string.c_general_ui_56);
			} else {
				titleTextView.setText(String.format(getString(R.string.c_general_ui_106), replyName));
			}
			commentEdit.setHint(R.string.c_general_ui_105);
			this.animation_TYPE = TransitionType.TYPE_RIGHT_OUT;
			break;
		case 1:
			dayCommentId = getIntent().getStringExtra("INTENT_EXTRA_KEY_DAYCOMMENT_ID");
			titleTextView.setText(R.string.c_general_ui_107);
			commentEdit.setHint(R.string.c_general_ui_84);
			this.animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
			break;
		case 2:
			dayCommentId = getIntent().getStringExtra("KEY_ID");
			titleTextView.setText(R.string.c_general_ui_56);
			commentEdit.setHint(R.string.c_general_ui_105);
			this.animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
			break;
		case 3:
			String description = getIntent().getStringExtra("description");
			if (TextUtils.isEmpty(description)) {
				commentEdit.setHint(R.string.c_general_ui_118);
			} else {
				// An existing description is filled in for editing instead of showing the hint.
				commentEdit.setText(description);
			}
			titleTextView.setText(R.string.c_general_ui_117);
			this.animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
			break;
		}
		// Read once here. The send button refuses to submit while it is null and shows a login
		// message instead, and so does submitBabyNewsComment.
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
	}

	EditText commentEdit;
	private ImageView phizButton;
	EmojiKeyboard emojiKeyboard;
	/**
	 * Emoji-button icon shown while the soft keyboard is in use; phizSelectedRes is shown while
	 * the emoji panel is open.
	 */
	private int phizNormalRes;
	private int phizSelectedRes;
	/**
	 * Mode read from the intent in fillData, 0 to 3, and used again in onClick to pick the submit
	 * path.
	 */
	private int commentType;

	private String babyNewsId;
	private String replyUserId;
	private String replyRelation;
	private String replyType;
	private BabyInfo babyInfo;
	/**
	 * Target id used by modes 1 and 2; submitDayComment and submitHomeworkComment send nothing
	 * while it is empty.
	 */
	String dayCommentId;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the emoji panel is open, the first BACK or MENU press only closes it and is
		// consumed.
		if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) && this.emojiKeyboard.getVisibility() == View.VISIBLE) {
			this.phizButton.setImageResource(this.phizNormalRes);
			this.emojiKeyboard.setVisibility(View.GONE);
			return true;
		}
		// When the panel is already closed, BACK hides the soft keyboard before the base class
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideInput();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void finish() {
		// Checked in a fixed order: a Comment wins over a day-comment message, which wins over a
		// homework comment. When none is set, a result set earlier, such as the plain text from
		// type 3, is left unchanged.
		if (comment != null) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_DATA", comment);
			setResult(Activity.RESULT_OK, intent);
		} else if (dayCommentMsg != null) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_DATA", dayCommentMsg);
			setResult(Activity.RESULT_OK, intent);
		} else if (homeworkComment != null) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_DATA", homeworkComment);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			// Closing hides the keyboard first and finishes 100 ms later.
			this.commentEdit.clearFocus();
			hideInput();
			commentEdit.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 100L);
			break;
		case R.id.common_view_top_tv_right:
			// Empty input is ignored without any message.
			if (StringUtils.isEmpty(commentEdit.getText().toString())) {
				return;
			}
			if (babyInfo == null) {
				ToastUtils.showShortToast(R.string.c_login_msg_1);
				return;
			}
			hideInput();
			switch (commentType) {
			case 0:
				submitBabyNewsComment();
				break;
			case 1:
				submitDayComment();
				break;
			case 2:
				submitHomeworkComment();
				break;
			case 3:
				// comment is cleared so that finish does not replace this text result with a
				// Comment result.
				comment = null;
				String text = commentEdit.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("INTENT_EXTRA_KEY_DATA", text);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
			break;
		case R.id.send_comment_btn_phiz:
			// The emoji button toggles. When the panel is closed, it swaps to the keyboard icon,
			// hides the soft keyboard and shows the panel 100 ms later. When the panel is open,
			// showInput closes it and restores the keyboard.
			if (this.emojiKeyboard.getVisibility() == View.GONE) {
				this.phizButton.setImageResource(this.phizSelectedRes);
				hideInput();
				this.emojiKeyboard.postDelayed(new Runnable() {
					public void run() {
						SendCommentActivity.this.emojiKeyboard.setVisibility(View.VISIBLE);
					}
				}, 100L);
				break;
			}
			showInput();
			break;
		}
	}

	private void submitHomeworkComment() {
		// Homework comments go through SendCommentTask with the typed text. With no id from the
		// KEY_ID extra nothing is sent.
		if (!StringUtils.isEmpty(this.dayCommentId)) {
			String content = this.commentEdit.getText().toString();
			SendCommentTask task = new SendCommentTask(this, content);
			task.start(new Void[0]);
		}
	}

	private void submitDayComment() {
		if (!StringUtils.isEmpty(this.dayCommentId)) {
			// Any earlier day-comment task is released first so only one stays tracked. Its
			// outcome arrives through dayCommentCallback.
			cancelDayCommentTask();
			dayCommentTask = new CallbackTask<Void, Void, BabyDayCommentMsg>();
			Map<String, String> params = new HashMap<String, String>();
			RequestType requestType = new RequestType();
			requestType.setNetParamsMap(params);
			dayCommentTask.setRequestType(requestType);
			dayCommentTask.setCallback(dayCommentCallback);
			dayCommentTask.start2(new Void[0]);
		}
	}

	private void submitBabyNewsComment() {
		if (StringUtils.isEmpty(babyNewsId)) {
			return;
		}
		if (babyInfo == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}
		// Releasing the earlier task keeps only one comment request tracked; the new task reports
		// to commentCallback.
		cancelCommentTask();
		commentTask = new CallbackTask<Void, Void, Comment>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", commentEdit.getText().toString());
		params.put("dt_id", babyNewsId);
		params.put("bid", babyInfo.getBaby_id());
		ParentBean parent = ComponentHolder.getComponent().getAccountService().getCurrentParent();
		// impact is sent only when a current parent is available.
		if (parent != null) {
			params.put("impact", Integer.toString(parent.getImpact()));
		}
		params.put("userid", babyInfo.getKindergarten_id());
		// Reply fields are added only when a reply user id came in the intent. toimpact carries
		// the reply relation and is added only when the reply type is exactly "parent".
		if (null != replyUserId) {
			params.put("toid", replyUserId);
			params.put("type", replyType);
			if ("parent".equals(replyType)) {
				params.put("toimpact", replyRelation);
			}
		}
		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(params);
		commentTask.setRequestType(requestType);
		commentTask.setCallback(commentCallback);
		commentTask.start2(new Void[0]);
	}

	private CallbackTask<Void, Void, Comment> commentTask;
	/**
	 * Both callbacks are created with the activity and dropped in onDestroy after their tasks are
	 * released.
	 */
	private AsyncTaskCallback<Void, Void, Comment> commentCallback = new PostCommentCallback(this);
	private CallbackTask<Void, Void, BabyDayCommentMsg> dayCommentTask;
	private AsyncTaskCallback<Void, Void, BabyDayCommentMsg> dayCommentCallback = new SendCommentCallback(this);
	/**
	 * Package-private result fields that finish turns into the activity result; within this class
	 * only comment is assigned, and only to clear it.
	 */
	Comment comment;
	BabyDayCommentMsg dayCommentMsg;
	HomeworkComment homeworkComment;

	/**
	 * Releases the task and drops the reference; with no task it does nothing.
	 */
	final void cancelCommentTask() {
		if (commentTask != null) {
			commentTask.release();
			commentTask = null;
		}
	}

	final void cancelDayCommentTask() {
		if (dayCommentTask != null) {
			dayCommentTask.release();
			dayCommentTask = null;
		}
	}

	final void showInput() {
		this.phizButton.setImageResource(this.phizNormalRes);
		this.emojiKeyboard.setVisibility(View.GONE);
		// Failures from the input method service are printed and ignored, so the panel change
		// above still stands.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.commentEdit, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideInput() {
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.commentEdit.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		// Pending tasks are released and callbacks dropped before the base teardown.
		cancelCommentTask();
		commentCallback = null;
		cancelDayCommentTask();
		dayCommentCallback = null;
		super.onDestroy();
	}
}
