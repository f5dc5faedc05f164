/*
 * Shows day-comment messages in a single row layout, rendering each as either text or a playable
 * voice clip, with a relation label after parent senders' names. One shared click listener reads
 * row data from view tags. Tapping the avatar opens the parent or teacher info screen, and tapping
 * the row opens an action sheet with copy, plus delete for the logged-in parent's own messages.
 * Delete shows a ConfirmDialog, stores the message in `deleteComment`, and runs a CallbackTask
 * whose callback posts to `url_omitDdayinfo`. On "IM_000" the callback removes that message and
 * refreshes the list. `recycleTask` releases the task before each new delete, after completion and
 * in `onDestroy`.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.ParentInfoActivity;
import cc.kind.child.ui.activity.TeacherInfoActivity;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BabyDayCommentMsgAdapter的新版实现
 * 
 */
public class BabyDayCommentMsgAdapterNew extends CYBaseAdapter<BabyDayCommentMsg> {

	/** activity上下文 **/
	Activity activity;
	/** 加载弹框 **/
	ProgressHelper mLoadDialogManager;

	/**
	 * Prefix for the debug log written when an avatar is clicked.
	 */
	private static final String TAG = "<BabyDayCommentMsgAdapterNew>";

	/**
	 * `getView` calls `bindHolder` on `mAudioHelper` for every voice row, so it must be non-null
	 * whenever such rows are shown.
	 */
	public BabyDayCommentMsgAdapterNew(	Activity activity,
										ProgressHelper mLoadDialogManager,
										List<BabyDayCommentMsg> list,
										AudioPlayer mAudioHelper) {
		this.activity = activity;
		this.mLoadDialogManager = mLoadDialogManager;
		this.list = list;
		this.mAudioHelper = mAudioHelper;
	}

	private ViewHolder holder;
	private BabyDayCommentMsg data;
	/**
	 * These options are applied to every avatar, whether the sender is a teacher or a parent.
	 */
	private DisplayImageOptions mAvatarOptionsForTeacher = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
	AudioPlayer mAudioHelper;
	/**
	 * Reused for every parent row; it is cleared at the start of each `getView` before the name
	 * and relation are appended.
	 */
	private StringBuilder nameBuilder = new StringBuilder();

	@Override
	public void onDestroy() {
		super.onDestroy();
		holder = null;
		data = null;
		mAvatarOptionsForTeacher = null;
		mAudioHelper = null;
		clickListener = null;
		if (nameBuilder != null) {
			nameBuilder.setLength(0);
			nameBuilder = null;
		}
		mDeleteCommentListener = null;
		// Releases any delete task still held, so its callback no longer refers to this adapter.
		recycleTask();
	}

	/**
	 * Field initializers run in declaration order before the constructor body. This context must
	 * therefore be declared above the relation labels, which read it once at construction.
	 */
	private Context context = ComponentHolder.getComponent().getContext();
	private final String relationOther = context
			.getString(R.string.c_general_ui_74);
	private final String relationFather = context
			.getString(R.string.c_general_ui_75);
	private final String relationMother = context
			.getString(R.string.c_general_ui_76);
	private final String relationYeye = context
			.getString(R.string.c_general_ui_77);
	private final String relationNainai = context
			.getString(R.string.c_general_ui_78);
	private final String relationWaipo = context
			.getString(R.string.c_general_ui_79);
	private final String relationWaigong = context
			.getString(R.string.c_general_ui_80);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.common_view_comment2, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.common_view_iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.common_view_tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.common_view_tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.common_view_tv_content);

			/* 语音消息 */
			holder.view_voice = convertView.findViewById(R.id.comment_ll_voice);
			holder.pb_audio = (ProgressBar) convertView.findViewById(R.id.comment_pb_progress);
			holder.iv_audio = (ImageView) convertView.findViewById(R.id.comment_iv_voice);
			holder.tv_audio_time = (TextView) convertView.findViewById(R.id.comment_tv_musictime);

			// `tag_first` holds the holder for reuse. `tag_second`, set below on every bind, holds
			// the current message for the row click case.
			convertView.setTag(R.id.tag_first, holder);
			// Listeners are attached only when a view is inflated. The handler reads the message
			// from tags at click time, so recycled rows still act on their current data.
			holder.iv_avatar.setOnClickListener(clickListener);
			convertView.setOnClickListener(clickListener);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		data = list.get(position);
		convertView.setTag(R.id.tag_second, data);

		// 设置昵称
		nameBuilder.setLength(0);
		// 家长
		if (data.getSendertype() == 1) {
			if (!StringUtils.isEmpty(data.getName())) {
				nameBuilder.append(data.getName());
			}
			this.getRelation(data.getImpact());
			holder.tv_name.setText(nameBuilder);
		} else { // 老师
			holder.tv_name.setText(data.getName());
		}

		// 设置文本内容 还是 语音
		if (!StringUtils.isEmpty(data.getVoice()) && data.getVoicetime() > 0) {
			holder.tv_content.setVisibility(View.GONE);
			holder.view_voice.setVisibility(View.VISIBLE);

			holder.view_voice.setTag(R.id.tag_first, data);
			holder.view_voice.setTag(R.id.tag_second, holder);
			holder.view_voice.setOnClickListener(clickListener);
			// A voicetime of 12 is shown as `12''`.
			holder.tv_audio_time.setText(String.format("%s''", data.getVoicetime()));
			// 绑定语音播放所需缓存
			mAudioHelper.bindHolder(data.getVoice(), data.getVoicetime(), holder);
		} else {
			// 释放语音消息占用
			holder.view_voice.setTag(R.id.tag_first, null);
			holder.view_voice.setTag(R.id.tag_second, null);
			holder.view_voice.setOnClickListener(null);
			holder.view_voice.setVisibility(View.GONE);
			// 设置内容
			if (!StringUtils.isEmpty(data.getContent())) {
				holder.tv_content.setText(data.getContent());
			} else {
				holder.tv_content.setText(R.string.c_dayRPT_msg_1);
			}
			holder.tv_content.setVisibility(View.VISIBLE);
		}

		// 设置日期
		if (data.getInputtime() > 0L) {
			if (date == null) {
				date = new Date(data.getInputtime() * 1000L);
			} else {
				date.setTime(data.getInputtime() * 1000L);
			}
			holder.tv_date.setText(DateTimeUtil.friendly_time(date));
		} else {
			holder.tv_date.setText(null);
		}

		// 设置头像
		holder.iv_avatar.setTag(data);
		if (!StringUtils.isEmpty(data.getAvatar())) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getAvatar(), "!t150"), holder.iv_avatar, mAvatarOptionsForTeacher);
		} else {
			ImageLoader.getInstance().displayImage(new StringBuilder().append("drawable://").append(R.drawable.avatar_default_female).toString(), holder.iv_avatar);
		}
		return convertView;
	}

	/**
	 * Lazily created on the first timed row and then only updated with `setTime`.
	 */
	Date date;

	/**
	 * Extending AudioViewHolder lets this holder be passed straight to `mAudioHelper`'s
	 * `bindHolder` and `play`. The voice fields used in `getView` are declared there.
	 */
	class ViewHolder extends AudioViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_content;
		TextView tv_date;
	}

	/**
	 * 获取关系
	 * 
	 * @param relationType
	 */
	private void getRelation(int relationType) {
		switch (relationType) {
			case 0:
				nameBuilder.append(this.relationOther);
				break;
			case 1:
				nameBuilder.append(this.relationFather);
				break;
			case 2:
				nameBuilder.append(this.relationMother);
				break;
			case 3:
				nameBuilder.append(this.relationYeye);
				break;
			case 4:
				nameBuilder.append(this.relationNainai);
				break;
			case 5:
				nameBuilder.append(this.relationWaipo);
				break;
			case 6:
				nameBuilder.append(this.relationWaigong);
				break;
			default:
				nameBuilder.append(this.relationOther);
				break;
		}
	}

	/* click监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.common_view_iv_avatar: {//头像点击，查看用户信息
					Object o = v.getTag();
					if (o == null || !(o instanceof BabyDayCommentMsg)) {
						break;
					}
					BabyDayCommentMsg data = (BabyDayCommentMsg) o;
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "msg=====>" + data.toString());
					}
					// Without a sender id there is nothing to open, so the click is ignored.
					if (StringUtils.isEmpty(data.getSenderid())) {
						break;
					}
					// type 0-老师给家长  1-家长回复老师
					if (data.getSendertype() == 1) {
						ParentBean parent = ComponentHolder.getComponent().getAccountService().getParentById(data.getSenderid());
						Intent intent = new Intent(activity, ParentInfoActivity.class);
						if (parent != null) {
							intent.putExtra("INTENT_EXTRA_KEY_DATA", parent);
						} else {
							intent.putExtra("INTENT_EXTRA_KEY_PARENT_ID", data.getSenderid());
						}
						IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
					} else {
						Intent intent = new Intent(activity, TeacherInfoActivity.class);
						intent.putExtra("INTENT_EXTRA_KEY_TEACHER_ID", data.getSenderid());
						IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
					}
					break;
				}
				// Reached through the row's own click listener. The message comes from
				// `tag_second`, set on every bind.
				case R.id.comment_root: {//条目点击
					Object o = v.getTag(R.id.tag_second);
					if (o == null || !(o instanceof BabyDayCommentMsg)) {
						break;
					}
					BabyDayCommentMsg data = (BabyDayCommentMsg) o;
					interceptItemClick(data);
					break;
				}
				// Play starts only after the message tag, its voice key and length, the holder tag
				// and the helper have all been checked, so a cleared or stale row does nothing.
				case R.id.comment_ll_voice://语音播放
					Object data = v.getTag(R.id.tag_first);
					if (data == null || !(data instanceof BabyDayCommentMsg)) {//验证数据合法性
						break;
					}
					BabyDayCommentMsg msg = (BabyDayCommentMsg) data;
					if (StringUtils.isEmpty(msg.getVoice()) || msg.getVoicetime() <= 0) {//验证语音合法性
						break;
					}
					// The same local is reused to hold the AudioViewHolder from `tag_second`.
					data = v.getTag(R.id.tag_second);
					if (data == null || !(data instanceof AudioViewHolder)) {//验证当前环境值是否合法
						break;
					}
					if (mAudioHelper == null) {//判断音频播放辅助类是否为空
						break;
					}
					mAudioHelper.play(msg.getVoice(), msg.getVoicetime(), (AudioViewHolder) data);
					break;
				default:
					break;
			}
		}
	};

	/** 操作列表dialog **/
	ActionSheetDialog mListDialog;
	/** 删除的留言对象 **/
	BabyDayCommentMsg deleteComment;
	/** 删除异步任务对象 **/
	CallbackTask<Void, Void, String> mDeleteTask;

	/** 删除评论回调 **/
	AsyncTaskCallback<Void, Void, String> mDeleteCommentListener = new AsyncTaskCallback<Void, Void, String>() {

		// Written in `doInBackground` and read in `onPostExecute`. When the server's message is
		// empty, the `c_msg_30` string is used instead.
		private String mErrorMsg;

		@Override
		public void onPreExecute(RequestType requestType) {
			// 网络请求开始
			if (mLoadDialogManager != null) {
				mLoadDialogManager.show();
			}
		}

		@Override
		public String doInBackground(RequestType requestType, Void... params) {
			// 异步线程
			String resultCode = null;
			// `result[0]` is the status code and `result[1]` the error message. Only "IM_000"
			// counts as success; any other code returns null.
			String[] result = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_omitDdayinfo, requestType.getNetParamsMap());
			if ("IM_000".equals(result[0])) {
				resultCode = "IM_000";
			} else {
				mErrorMsg = result[1];
			}
			return resultCode;
		}

		@Override
		public void onPostExecute(RequestType requestType, String resultCode) {
			// 网络请求结束
			if (mLoadDialogManager != null) {
				mLoadDialogManager.reset();
			}
			if ("IM_000".equals(resultCode)) {
				if (list != null) {
					// Removes the message stored in `deleteComment` by the confirm click just
					// before the task started, then redraws the list.
					list.remove(deleteComment);
					notifyDataSetChanged();
				}
				ToastUtils.showShortToast(R.string.c_msg_28);
			} else {
				// 错误提示
				if (StringUtils.isEmpty(mErrorMsg)) {
					mErrorMsg = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
				}
				ToastUtils.showShortToast(mErrorMsg);
			}
			// Drops the finished task so the next delete starts from a null `mDeleteTask`.
			recycleTask();
		}
	};

	/** 消息列表条目点击，进行删除，复制等等操作 **/
	final void interceptItemClick(final BabyDayCommentMsg msg) {
		LoginInfo info = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		// Without login info, sender ownership cannot be checked, so no menu is shown.
		if (info == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}
		Context context = ComponentHolder.getComponent().getContext();
		final String[] ss;
		// The delete entry (`c_general_ui_57`) is added first only when the sender id equals the
		// logged-in parent id. Otherwise the menu has two entries.
		if (info.getParent_id().equals(msg.getSenderid())) {
			ss = new String[] { context.getString(R.string.c_general_ui_57), context.getString(R.string.c_general_ui_68), context.getString(R.string.c_general_ui_2) };
		} else {
			ss = new String[] { context.getString(R.string.c_general_ui_68), context.getString(R.string.c_general_ui_2) };
		}
		mListDialog = new ActionSheetDialog(activity, false, null, null, ss, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// dismiss
				if (!activity.isFinishing() && mListDialog != null && mListDialog.isShowing()) {
					try {
						mListDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The choice is matched by label text, not position, because the two menus differ
				// in length. The `c_general_ui_2` entry matches neither branch and only dismisses
				// the sheet.
				if (context.getString(R.string.c_general_ui_57).equals(ss[position])) {//删除
					showDeleteDialog(msg);
				} else if (context.getString(R.string.c_general_ui_68).equals(ss[position])) {//复制
					String text;
					// A voice message copies the key built by `makeToUpyunKey`; a text message
					// copies its content.
					if (!StringUtils.isEmpty(msg.getVoice()) && msg.getVoicetime() > 0) {
						text = StringUtils.makeToUpyunKey(msg.getVoice());
					} else {
						text = msg.getContent();
					}
					// 设置复制到剪切板 
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						StringUtils.copyToClipboardFromAPI11(activity, text);
					else
						StringUtils.copyToClipboardFromAPI8(activity, text);
					ToastUtils.showShortToast(activity, R.string.c_msg_27);
				}
			}
		});
		// Showing is skipped while the activity is finishing, and any exception from `show` is
		// printed rather than thrown.
		if (mListDialog != null && !activity.isFinishing()) {
			try {
				mListDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 自定义删除dialog **/
	ConfirmDialog mNiftyDialogBuilder;

	/** 显示自定义dialog提示用户删除评论 **/
	final void showDeleteDialog(final BabyDayCommentMsg msg) {
		// One dialog is created once and reconfigured on each call. The confirm listener is
		// replaced so it captures the message now being deleted.
		if (mNiftyDialogBuilder == null) {
			mNiftyDialogBuilder = new ConfirmDialog(activity, R.style.dialog_untran);
		}
		mNiftyDialogBuilder//
				.withTitle(R.string.c_general_ui_1)//
				.withMessage(R.string.c_msg_29)//
				.withCancelable(false)//
				.withEffect(DialogAnimation.SlideBottom)//
				.withDuration(300)//
				.withConfirmText(R.string.c_general_ui_83)//
				.withCancelText(R.string.c_general_ui_2)//
				.withCustomView(R.layout.custom_view, activity)// add custom view
				.withConfirmClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dismiss
						if (!activity.isFinishing()) {
							try {
								mNiftyDialogBuilder.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// `deleteComment` must be set before the task runs because the callback
						// removes it on success. `recycleTask` releases any earlier task first.
						deleteComment = msg;
						recycleTask();
						// 请求网络，删除评论
						mDeleteTask = new CallbackTask<Void, Void, String>();
						Map<String, String> map = new HashMap<String, String>();
						// The server identifies the comment to delete by the message id under
						// "pid".
						map.put("pid", msg.getId());
						RequestType requestType = new RequestType();
						requestType.setNetParamsMap(map);
						mDeleteTask.setRequestType(requestType);
						mDeleteTask.setCallback(mDeleteCommentListener);
						mDeleteTask.start2(new Void[0]);
					}
				}).withCancelClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dismiss
						if (!activity.isFinishing()) {
							try {
								mNiftyDialogBuilder.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		if (!activity.isFinishing()) {
			try {
				mNiftyDialogBuilder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 观察{@link #mDeleteTask}是否为null，若不为空即释放,置空 **/
	final void recycleTask() {
		// Can be called any number of times; a null task is skipped.
		if (mDeleteTask != null) {
			mDeleteTask.release();
			mDeleteTask = null;
		}
	}
}
