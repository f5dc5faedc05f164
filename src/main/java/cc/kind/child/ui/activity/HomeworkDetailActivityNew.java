/*
 * Shows one parent task passed in the launching intent as a list: a header with its title, date,
 * sender and description, then the task's thumbnails, then homework items loaded through the
 * model. Model results arrive as HomeworkEventNew posts on the event bus and are handed to a
 * separate handler object. The bottom bar opens image, video and recording screens, whose results
 * are packed into a SendHomework and sent through the model; results from the comment screen are
 * added to the comment list that the adapter shares. Taps on list items carry the adapter position
 * in the view tag. Setup must run in this order: header, adapter, first query.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentTaskBean;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.business.homework.HomeworkComment;
import cc.kind.child.business.homework.HomeworkDetailAdapterNew;
import cc.kind.child.business.homework.HomeworkEventNew;
import cc.kind.child.business.homework.HomeworkMedia;
import cc.kind.child.business.homework.HomeworkModelNew;
import cc.kind.child.business.homework.HomeworkNew;
import cc.kind.child.business.homework.SendHomework;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.CYAnimationUtil;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.childyun.sdk.listener.EventListener;
import com.childyun.sdk.bus.event.EventBus;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeworkDetailActivityNew extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "<HomeworkDetailActivity>";

	/**
	 * Sending is allowed only while sendCount is below this value; checkSendable also puts it into
	 * the limit toast.
	 */
	private static final int visibleLimit = 5;

	HomeworkDetailAdapterNew adapter;

	HomeworkModelNew model;

	/**
	 * Created in the constructor with this activity; every HomeworkEventNew received by
	 * onEventMainThread is passed to it.
	 */
	private EventListener<HomeworkEventNew> eventDispatcher;

	private ParentTaskBean parentTask;

	/**
	 * The adapter holds this same list, so thumbnails added by bindHeaderView before the adapter
	 * is built come first in the list.
	 */
	List<HomeworkNew> homeworkList = new ArrayList<HomeworkNew>();

	/**
	 * Shared with the adapter; showCommentDialog looks up entries by the position in the
	 * long-pressed view's tag.
	 */
	List<HomeworkComment> commentList = new ArrayList<HomeworkComment>();

	ListView listView;

	private View lineView, bottomView;

	private VideoPlayer voicePlayer;

	private AudioPlayer audioPlayer;

	/**
	 * Prevents a second bus registration in queryHomework and tells onDestroy whether to
	 * unregister.
	 */
	private boolean registered;

	/**
	 * Set by switchPermission before its dialog opens.
	 */
	View pressedView;

	/**
	 * headerCount is read right after the task header is added, so it counts every header view
	 * present at that moment; sendCount is compared against visibleLimit.
	 */
	int headerCount, sendCount;

	ConfirmDialog statusDialog, mediaDialog, commentDialog;

	/**
	 * Adapter position of the item whose comment screen was opened last; each commentItem call
	 * overwrites it.
	 */
	private int commentPosition;

	boolean loaded;

	public HomeworkDetailActivityNew() {
		// The handler exists before the first query registers the activity on the bus, so no event
		// arrives before it is ready.
		eventDispatcher = new HomeworkDetailNewEventHandler(this);
	}

	@Override
	protected TransitionType initView() {

		setContentView(R.layout.activity_homework_detail);

		((TextView) findViewById(R.id.common_view_top_tv_title))
				.setText(R.string.c_menu_ui_4);
		initTopLeftView(this);

		listView = (ListView) findViewById(R.id.homework_detail_lv);
		lineView = findViewById(R.id.homework_detail_view_line);
		bottomView = findViewById(R.id.homework_detail_view_bottom);

		return TransitionType.TYPE_LEFT_IN_RIGHT_OUT;
	}

	@Override
	protected void fillData() {
		super.fillData();
		// Without a ParentTaskBean extra no header, adapter or query is set up, and the list stays
		// empty.
		Serializable s = getIntent().getSerializableExtra(
				"INTENT_EXTRA_KEY_DATA");
		if (s != null && s instanceof ParentTaskBean) {
			parentTask = (ParentTaskBean) s;

			// bindHeaderData
			bindHeaderView();

			setupAdapter();

			// The first load passes a null clearmark to the model.
			queryHomework(null);
		}
	}

	private void bindHeaderView() {

		View parentView = View.inflate(this,
				R.layout.activity_homework_detail_header, null);

		listView.addHeaderView(parentView);
		headerCount = listView.getHeaderViewsCount();

		TextView titleView = (TextView) parentView
				.findViewById(R.id.homework_detail_tv_title);
		TextView dateView = (TextView) parentView
				.findViewById(R.id.homework_detail_tv_date);
		TextView fromView = (TextView) parentView
				.findViewById(R.id.homework_detail_tv_from);
		TextView contentView = (TextView) parentView
				.findViewById(R.id.homework_detail_tv_content);

		titleView.setText(parentTask.getTitle());
		// inputtime is in seconds and Date expects milliseconds, so 1,500,000,000 becomes
		// 1,500,000,000,000 ms; zero or a negative value clears the date text.
		if (parentTask.getInputtime() > 0L) {
			dateView.setText(DateTimeUtil.friendly_time(new Date(parentTask
					.getInputtime() * 1000L)));
		} else {
			dateView.setText(null);
		}
		fromView.setText(parentTask.getName());
		contentView.setText(parentTask.getDescription());

		// thumbnails of the task become image items of the list
		if (parentTask.getThumb() != null && parentTask.getThumb().size() > 0) {
			// Each thumbnail URL becomes its own list entry that holds a single media element.
			for (String string : parentTask.getThumb()) {
				HomeworkNew sc = new HomeworkNew();
				sc.homework = new ArrayList<HomeworkMedia>();
				HomeworkMedia homeworkMedia = new HomeworkMedia();
				sc.dataType = 3;
				homeworkMedia.img = string;
				sc.homework.add(homeworkMedia);
				homeworkList.add(sc);
			}
		}

		// long click
		titleView.setOnLongClickListener(this);
		contentView.setOnLongClickListener(this);
	}

	private void setupAdapter() {
		// Image area width is the screen width minus 40dp, and the height is two thirds of it. For
		// example, 1080 px at density 3 gives 1080 − 120 = 960 px wide and 640 px high.
		int screenWidth = DisplayUtils.getDisplayMetrics(this).widthPixels
				- DisplayUtils.dip2px(getApplicationContext(), 40.0F);
		int imageLayoutWidth = screenWidth;
		int imageLayoutHeight = (int) (imageLayoutWidth * 0.6666667F);

		// The player resources are read by index from the homeAttrs styleable; getResourceId
		// returns 0 when an attribute is not set.
		TypedArray attrVoice = obtainStyledAttributes(R.styleable.homeAttrs);
		audioPlayer = new AudioPlayer(this, attrVoice.getResourceId(29, 0),
				attrVoice.getResourceId(30, 0), true);
		voicePlayer = new VideoPlayer(this, attrVoice.getResourceId(33, 0),
				attrVoice.getResourceId(32, 0));
		// Bound here and unbound in onDestroy.
		voicePlayer.bindService();

		// The adapter gets the same lists and players, so changes made here show up after
		// notifyDataSetChanged.
		adapter = new HomeworkDetailAdapterNew(this, homeworkList,
				imageLayoutWidth, imageLayoutHeight, audioPlayer, voicePlayer,
				commentList);

		listView.setAdapter(adapter);
	}

	/**
	 * Registers with the bus only on the first call, so the query result reaches
	 * onEventMainThread. It then creates the model if needed, shows the loading dialog and passes
	 * clearmark through to the query.
	 */
	void queryHomework(String clearmark) {

		if (!registered) {
			registered = true;
			EventBus.getDefault().register(this);
		}
		if (model == null) {
			model = new HomeworkModelNew();
		}

		if (mLoadDialogManager != null) {
			mLoadDialogManager.show();
		}

		model.query(parentTask.getId(), clearmark);
	}

	@Override
	protected void setListener() {
		super.setListener();

		// camera, file
		findViewById(R.id.homework_detail_view_camera).setOnClickListener(this);
		// video
		findViewById(R.id.homework_detail_view_video).setOnClickListener(this);
		// voice
		findViewById(R.id.homework_detail_view_voice).setOnClickListener(this);

		listView.setOnItemLongClickListener(new HomeworkLongClickListener(this));

		// Universal Image Loader keeps loading while the list scrolls and pauses during a fling;
		// every scroll callback is also passed on to HomeworkScrollListener2.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true,
				new HomeworkScrollListener2(this)));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The top-left view of the common title bar closes the screen.
		case R.id.common_view_top_tv_left:
			finish();
			break;

		case R.id.homework_detail_view_camera:
			// checkSendable(true) shows the limit toast when sending is blocked. The request codes
			// 207, 234 and 208 used here are matched again in onActivityResult.
			if (checkSendable(true)) {
				Intent magDetailIntent = new Intent(this,
						SelectLocalPictureActivity.class);
				magDetailIntent.putExtra("maxSize", 1);
				IntentUtils.startActivityForResult(this, magDetailIntent,
						207,
						TransitionType.TYPE_BOTTOM_IN);
			}
			break;

		case R.id.homework_detail_view_video:
			if (checkSendable(true)) {
				openVideoPicker();
			}
			break;

		case R.id.homework_detail_view_voice:
			if (checkSendable(true)) {
				Intent intent = new Intent(this, RecordingActivity.class);
				IntentUtils.startActivityForResult(this, intent,
						208, TransitionType.TYPE_LEFT_IN);
			}
			break;

		// The cases below handle list item views; each one reads the adapter position from the
		// view tag.
		case R.id.homework_detail_item_view_media:// shake
			shakeItem(v);
			break;

		case R.id.homework_detail_item_fl_img:
			onImageClicked(v);
			break;

		case R.id.homework_detail_item_ll_voice:
			playVoice(v);
			break;

		case R.id.homework_detail_item_rl_status:
			switchPermission(v);
			break;

		case R.id.homework_detail_item_view_praise:
			praiseItem(v);
			break;

		// comment
		case R.id.homework_detail_item_tv_comment:
			commentItem(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the HomeworkEventNew posts once queryHomework has registered the activity, and
	 * forwards each one unchanged.
	 */
	public void onEventMainThread(HomeworkEventNew event) {
		eventDispatcher.dispatchEvent(event);
	}

	/**
	 * Reuses one dialog and picks its message from allowpar: 1 selects one text, any other value
	 * the other. The confirm listener receives the position and the item. Exceptions thrown by
	 * show are caught and printed, so they do not leave the click handler.
	 */
	public void switchPermission(View v) {
		Object obj = v.getTag();
		if (obj == null || !(obj instanceof Integer) || adapter == null) {
			return;
		}
		int position = (Integer) obj;
		HomeworkNew sc = adapter.getDataAtPosition(position);
		if (sc == null) {
			return;
		}

		pressedView = v;

		if (statusDialog == null) {
			statusDialog = new ConfirmDialog(this, R.style.dialog_untran);
		}

		if (sc.allowpar == 1) {
			statusDialog.setMessageText(R.string.c_homework_ui_12);
		} else {
			statusDialog.setMessageText(R.string.c_homework_ui_11);
		}

		statusDialog.setTitleText(R.string.c_general_ui_1)
				.setCancelableOnTouchOutside(false).setDuration(300)
				.setEffect(DialogAnimation.SlideBottom)
				.setConfirmText(R.string.c_general_ui_83)
				.setCancelText(R.string.c_general_ui_2)
				.setCustomView(R.layout.custom_view, this)
				.setConfirmClickListener(new SwitchPermissionClickListener3(this, position, sc))
				.setCancelClickListener(new DismissQDialogClickListener(this));

		if (!isFinishing()) {
			try {
				statusDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return;
	}

	/**
	 * Returns true only when sendCount is under the limit and every DATATYPE_SELF item still has
	 * score 0. For example, sendCount 2 with one self item scored 80 gives false. Null entries are
	 * skipped, so an empty list leaves only the count check.
	 */
	boolean checkSendable(boolean toast) {
		boolean sendable = sendCount < visibleLimit;

		for (HomeworkNew homework : homeworkList) {
			if (homework != null && homework.dataType == HomeworkNew.DATATYPE_SELF) {
				sendable &= homework.score == 0;
			}
		}

		if (!sendable && toast) {
			ToastUtils.showShortToast(String.format(
					getString(R.string.c_homework_msg_5), visibleLimit));
		}
		return sendable;
	}

	/**
	 * Hides the divider line and the bottom bar whenever sending is not allowed; passing false
	 * means no toast is shown.
	 */
	final void updateBottomViews() {
		if (checkSendable(false)) {
			lineView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog is built once and reused; each call gives the confirm listener the media that was
	 * passed in.
	 */
	void showMediaDialog(final HomeworkMedia media) {

		if (mediaDialog == null) {
			mediaDialog = new ConfirmDialog(this, R.style.dialog_untran);
		}

		mediaDialog.setTitleText(R.string.c_general_ui_1)
				.setMessageText(R.string.c_homework_ui_8)
				.setCancelableOnTouchOutside(false).setDuration(300)
				.setEffect(DialogAnimation.SlideBottom)
				.setConfirmText(R.string.c_general_ui_57)
				.setCancelText(R.string.c_general_ui_2)
				.setCustomView(R.layout.custom_view, this)
				.setConfirmClickListener(new DeleteHomeworkClickListener2(this, media))
				.setCancelClickListener(new DismissTDialogClickListener(this));

		if (!isFinishing()) {
			try {
				mediaDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return;

	}

	private void openVideoPicker() {
		Intent magDetailIntent = new Intent(this,
				SelectLocalVideoActivity.class);
		magDetailIntent.putExtra("maxSize", 1);
		IntentUtils.startActivityForResult(HomeworkDetailActivityNew.this,
				magDetailIntent, 234,
				TransitionType.TYPE_BOTTOM_IN);
	}

	/**
	 * Results other than RESULT_OK are ignored. Each request code unpacks its own extras into a
	 * new SendHomework.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 207:
				if (data != null) {
					ArrayList<String> images = data
							.getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
					SendHomework sh = new SendHomework();
					sh.imageList = images;
					sendHomework(sh);
				}
				break;

			case 234:
				if (data != null) {
					Serializable s = data
							.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
					if (s != null && s instanceof VideoInfo) {
						VideoInfo video = (VideoInfo) s;
						// Only videos of 1 to 60 seconds inclusive are sent; a 61-second or
						// 0-second video is dropped without a message.
						if (video.duration > 0 && video.duration <= 60) {
							SendHomework sh = new SendHomework();
							sh.move = video.path;
							sh.video_duration = video.duration;
							sendHomework(sh);
						}
					}
				}
				break;

			case 208:
				if (data != null) {
					String path = data
							.getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH");
					int duration = data.getIntExtra(
							"INTENT_EXTRA_KEY_VOICE_TIME", 0);
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, path + "===" + duration);
					}

					// A recording is sent only when it has both a non-empty path and a positive
					// duration.
					if (!StringUtils.isEmpty(path) && duration > 0) {
						SendHomework sh = new SendHomework();
						sh.music = path;
						sh.timecount = duration;
						sendHomework(sh);
					}
				}
				break;

			case 233:
				if (data != null) {
					Serializable s = data
							.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
					if (s != null && s instanceof HomeworkComment) {
						HomeworkComment comment = (HomeworkComment) s;
						// The comment is added to the list the adapter shares, and the adapter is
						// flagged before it refreshes.
						commentList.add(comment);
						if (adapter != null) {
							// notify save
							adapter.setCommentAdd(true);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * A remind value of 1 means the reminder was already sent, so only a toast appears. Otherwise
	 * the item is marked 1 before model.shake is called, so a second tap shows the toast. If the
	 * icon or count view is missing, the method returns without marking anything.
	 */
	private void shakeItem(View v) {
		Object obj = v.getTag();
		if (obj == null || !(obj instanceof Integer) || adapter == null) {
			return;
		}
		int position = (Integer) obj;
		HomeworkNew sc = adapter.getDataAtPosition(position);
		if (sc == null) {
			return;
		}

		if (sc.remind == 1) {
			ToastUtils.showShortToast(R.string.c_homework_msg_4);
		} else {
			View shakeIcon = v
					.findViewById(R.id.homework_detail_item_iv_shake);
			TextView shakeCountText = (TextView) v
					.findViewById(R.id.homework_detail_item_tv_shakeCount);

			if (shakeIcon == null || shakeCountText == null) {
				return;
			}

			Animation shake = AnimationUtils.loadAnimation(this,
					R.anim.cycle_shake);
			shake.setAnimationListener(new RemindAnimationListener(this,
					sc, shakeCountText));

			shakeIcon.startAnimation(shake);

			sc.remind = 1;

			if (model != null) {
				model.shake(sc.homeid);
			}
		}
	}

	/**
	 * A flower value of 1 blocks a second praise. The pulse animation starts after 100 ms, and the
	 * text update runs after 300 ms with the count from before the increment. For example, the
	 * runnable gets 4 while the item already holds 5 and has its flag set.
	 */
	private void praiseItem(View v) {
		Object obj = v.getTag();

		if (obj == null || !(obj instanceof Integer) || adapter == null) {
			return;
		}

		int position = (Integer) obj;
		HomeworkNew sc = adapter.getDataAtPosition(position);

		if (sc == null) {
			return;
		}

		if (sc.flower == 1) {
			ToastUtils.showShortToast(R.string.c_homework_msg_3);
		} else {
			int originPraise = sc.flowersum;
			ImageView praiseIcon = (ImageView) v
					.findViewById(R.id.homework_detail_item_iv_praise);
			TextView praiseText = (TextView) v
					.findViewById(R.id.homework_detail_item_tv_praise);

			if (praiseIcon == null || praiseText == null) {
				return;
			}

			ObjectAnimator objAni = CYAnimationUtil.getPulseAnimator(
					praiseIcon, 0.85f, 1.1f);
			objAni.setStartDelay(100L);
			objAni.start();

			praiseText.postDelayed(new ZanUpdateRunnable(this, originPraise,
					praiseIcon, praiseText, sc), 300L);

			if (model != null) {
				model.addPraise(sc.homeid);
			}

			sc.flowersum++;
			sc.flower = 1;
		}
	}

	/**
	 * Items without a homeid are skipped. The comment screen gets type 2 and the item id, and
	 * request code 233 returns the new comment to onActivityResult.
	 */
	private void commentItem(View v) {
		Object obj = v.getTag();
		if (obj == null || !(obj instanceof Integer) || adapter == null) {
			return;
		}

		commentPosition = (Integer) obj;
		HomeworkNew sc = adapter.getDataAtPosition(commentPosition);

		if (sc == null || TextUtils.isEmpty(sc.homeid)) {
			return;
		}

		Intent commentIntent = new Intent(this, SendCommentActivity.class);
		commentIntent.putExtra("INTENT_EXTRA_KEY_COMMENT_TYPE", 2);
		commentIntent.putExtra("KEY_ID", sc.homeid);
		IntentUtils.startActivityForResult(this, commentIntent,
				233, TransitionType.TYPE_BOTTOM_IN);

	}

	private void playVoice(View v) {

		if (audioPlayer == null || adapter == null) {
			return;
		}

		Object obj1 = v.getTag(R.id.tag_first);
		Object obj2 = v.getTag(R.id.tag_second);
		if (obj1 == null || !(obj1 instanceof Integer) || obj2 == null
				|| !(obj2 instanceof AudioViewHolder)) {
			return;
		}
		((Integer) obj1).intValue();

	}

	private void onImageClicked(View v) {
	}

	/**
	 * Returns false when no task is loaded, or when the text to copy is empty, so the view's own
	 * long-click handling still runs.
	 */
	@Override
	public boolean onLongClick(View v) {

		boolean isConsumed = false;
		if (parentTask == null) {
			return isConsumed;
		}

		switch (v.getId()) {
		case R.id.tag_five:
			showCommentDialog(v);
			isConsumed = true;
			break;

		// title
		case R.id.homework_detail_tv_title:
			if (!StringUtils.isEmpty(parentTask.getTitle())) {
				// The clipboard API used depends on the SDK level, with 11 as the dividing line.
				if (Build.VERSION.SDK_INT >= 11) {
					StringUtils.copyToClipboardFromAPI11(this,
							parentTask.getTitle());
				} else {
					StringUtils.copyToClipboardFromAPI8(this,
							parentTask.getTitle());
				}
				ToastUtils.showShortToast(this, R.string.c_msg_15);
				isConsumed = true;
			}
			break;

		// desc
		case R.id.homework_detail_tv_content:
			if (!StringUtils.isEmpty(parentTask.getDescription())) {
				if (Build.VERSION.SDK_INT >= 11) {
					StringUtils.copyToClipboardFromAPI11(this,
							parentTask.getDescription());
				} else {
					StringUtils.copyToClipboardFromAPI8(this,
							parentTask.getDescription());
				}
				ToastUtils.showShortToast(this, R.string.c_msg_16);
				isConsumed = true;
			}
			break;

		default:
			break;
		}

		return isConsumed;
	}

	private void showCommentDialog(View v) {
		Object obj = v.getTag();
		if (obj == null || !(obj instanceof Integer)) {
			return;
		}
		int position = (Integer) obj;
		// Positions outside the comment list are ignored, so no dialog opens.
		if (position < 0 || position >= commentList.size()) {
			return;
		}
		HomeworkComment comment = commentList.get(position);

		if (commentDialog == null) {
			commentDialog = new ConfirmDialog(this, R.style.dialog_untran);
		}

		commentDialog.setTitleText(R.string.c_general_ui_1)
				.setMessageText(R.string.c_msg_29)
				.setCancelableOnTouchOutside(false).setDuration(300)
				.setEffect(DialogAnimation.SlideBottom)
				.setConfirmText(R.string.c_general_ui_57)
				.setCancelText(R.string.c_general_ui_2)
				.setCustomView(R.layout.custom_view, this)
				.setConfirmClickListener(new DeleteCommentClickListener(this, comment))
				.setCancelClickListener(new DismissVDialogClickListener(this));

		if (!isFinishing()) {
			try {
				commentDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback stops whenever the screen is no longer visible.
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the bus registration, the model, the bound player and the adapter before the
		// base class teardown.
		if (registered) {
			EventBus.getDefault().unregister(this);
		}
		if (model != null) {
			model.onDestroy();
		}
		if (voicePlayer != null) {
			voicePlayer.unbind();
		}
		if (adapter != null) {
			adapter.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Needs the parent task plus baby and login info; if either account value is missing, a login
	 * toast is shown and nothing is sent. The ids are copied into the request before the loading
	 * dialog opens, and the model is created if needed.
	 */
	private void sendHomework(SendHomework sh) {
		if (sh == null || parentTask == null) {
			return;
		}

		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if (babyInfo == null || loginInfo == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return ;
		}

		sh.translateid = parentTask.getId();
		sh.kindergarten_id = babyInfo.getKindergarten_id();
		sh.baby_id = babyInfo.getBaby_id();
		sh.parent_id = loginInfo.getParent_id();

		if (mLoadDialogManager != null) {
			mLoadDialogManager.setMessage(R.string.c_general_ui_114);
			mLoadDialogManager.show();
		}
		
		if (model == null) {
			model = new HomeworkModelNew();
		}
		model.send(sh);
	}

}
