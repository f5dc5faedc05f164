/*
 * Shows one homework task to a parent and lets the parent reply to it. The list header holds the
 * task's title, date, teacher, description and up to nine thumbnails. The rows come from
 * HomeworkDetailAdapter3, which shares homeworkList and commentList with this class. Queries and
 * sends go through HomeworkModelNew, and EventBus hands HomeworkEventNew instances to
 * onEventMainThread, which passes them to HomeworkDetailEventHandler. The bottom bar starts picker
 * screens with request codes 207, 208, 234 and 237, and onActivityResult turns their results into
 * a SendHomework. Package-visible fields such as sentCount, pendingView and the dialogs are shared
 * with the helper listener classes, which receive this activity.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentTaskBean;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.business.homework.HomeworkComment;
import cc.kind.child.business.homework.HomeworkDetailAdapter3;
import cc.kind.child.business.homework.HomeworkEventNew;
import cc.kind.child.business.homework.HomeworkMedia;
import cc.kind.child.business.homework.HomeworkModelNew;
import cc.kind.child.business.homework.HomeworkNew;
import cc.kind.child.business.homework.SendHomework;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.CYAnimationUtil;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.childyun.sdk.bus.event.EventBus;
import com.childyun.sdk.listener.EventListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 孩子作业的详情，作为作业列表的下一级的详情页
 */
public class HomeworkDetailActivity3 extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Tag passed to LogUtils for the voice-recording debug line in onActivityResult.
	 */
	private static final String TAG = "<HomeworkDetailActivity>";
	private ParentTaskBean parentTask;
	private ListView listView;
	/** 底部编辑栏及其分割线 */
	private View lineView, bottomView;
	/**
	 * sendView is the button that slides the media panel in; pendingView keeps the status view
	 * last tapped in switchPermission, so it can be found after the dialog is confirmed.
	 */
	View sendView, pendingView;
	/** 作业数据的请求模型 */
	HomeworkModelNew homeworkModel;
	/**
	 * Guards EventBus registration so the activity registers at most once and unregisters in
	 * onDestroy only if it did register.
	 */
	private boolean busRegistered;
	ConfirmDialog permissionDialog, mediaDeleteDialog, commentDeleteDialog;

	/**
	 * sentCount is compared with maxSendCount to decide whether more homework may be sent;
	 * headerCount records how many ListView headers exist after the task header is added.
	 */
	int sentCount, headerCount;
	boolean isLoading, isPaused;
	/**
	 * Both lists are handed to the adapter at construction; the 233 result appends to commentList
	 * and then notifies the adapter.
	 */
	List<HomeworkNew> homeworkList = new ArrayList<HomeworkNew>();
	List<HomeworkComment> commentList = new ArrayList<HomeworkComment>();
	HomeworkDetailAdapter3 homeworkAdapter;
	/**
	 * contentWidth is the screen width minus 40dp and goes to the adapter; fullWidth is the screen
	 * width minus 20dp and sizes the thumbnail grid. For example, a 1080px screen at density 3
	 * gives 960 and 1020.
	 */
	private int contentWidth, fullWidth;
	private AudioPlayer audioPlayer;
	private VideoPlayer mediaDownloader;

	String hintNoComment, hintNoMedia, teacherSuffix, hintNoReply;
	/**
	 * maxSendCount stays 9 and scoreStatus stays 0 unless the baby info carries homework settings;
	 * replyPosition holds the row index from the last comment tap.
	 */
	private int replyPosition, maxSendCount = 9, scoreStatus;
	private String parentId;

	@Override
	protected TransitionType initView() {
		// Every view lookup below, and listView in particular, must run before fillData builds the
		// header and adapter.
		setContentView(R.layout.activity_homework_detail);
		((TextView) findViewById(R.id.common_view_top_tv_title))
				.setText(R.string.c_menu_ui_4);
		initTopLeftView(this);
		listView = (ListView) findViewById(R.id.homework_detail_lv);
		lineView = findViewById(R.id.homework_detail_view_line);
		bottomView = findViewById(R.id.homework_detail_view_bottom);
		sendView = findViewById(R.id.homework_detail_view_send);

		hintNoComment = getString(R.string.c_homework_ui_7);
		hintNoMedia = getString(R.string.c_homework_ui_15);
		teacherSuffix = getString(R.string.c_homework_ui_16);
		hintNoReply = getString(R.string.c_homework_ui_17);
		// Read here so that initHeaderView can test the teacher's name against it.
		nameSuffix = getString(R.string.c_general_ui_71);

		return TransitionType.TYPE_RIGHT_OUT;
	}

	/** 名字的后缀 */
	private String nameSuffix;

	@Override
	protected void fillData() {
		super.fillData();
		// Without login info parentId stays null, and showDeleteCommentDialog then refuses every
		// comment deletion.
		LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if (loginInfo != null) {
			parentId = loginInfo.getParent_id();
		}
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (babyInfo != null && babyInfo.homework != null) {
			maxSendCount = babyInfo.homework.sendMaxCount;
			scoreStatus = babyInfo.homework.scoreStatus;
		}
		// With no ParentTaskBean in the intent, no header, adapter or query is set up, which is
		// why the click handlers test homeworkAdapter for null.
		Serializable serializable = getIntent().getSerializableExtra(
				"INTENT_EXTRA_KEY_DATA");
		if (serializable != null && (serializable instanceof ParentTaskBean)) {
			parentTask = (ParentTaskBean) serializable;
			initHeaderView();
			initAdapter();
			// The server is queried only when the baby's homework settings have showStatus 1;
			// otherwise the list shows only the header.
			if (babyInfo != null && babyInfo.homework != null
					&& babyInfo.homework.showStatus == 1) {
				queryHomework(null);
			}
		}
	}

	/** <1.方法初始化头部布局> */
	private void initHeaderView() {
		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
		// Both widths subtract fixed dp margins from the full screen width, measured in pixels.
		contentWidth = (dm.widthPixels - DisplayUtils.dip2px(
				getApplicationContext(), 40.0f));
		fullWidth = (dm.widthPixels - DisplayUtils.dip2px(
				getApplicationContext(), 20.0f));
		View headView = View.inflate(this,
				R.layout.activity_homework_detail_header2, null);
		listView.addHeaderView(headView);
		// Read after addHeaderView, so the count already includes this header.
		headerCount = listView.getHeaderViewsCount();
		// 初始化话题、内容等控件
		TextView title, date, teacher, content;
		title = (TextView) headView.findViewById(R.id.homework_detail_tv_title);
		date = (TextView) headView.findViewById(R.id.homework_detail_tv_date);
		teacher = (TextView) headView
				.findViewById(R.id.homework_detail_tv_from);
		content = (TextView) headView
				.findViewById(R.id.homework_detail_tv_content);
		// 填充数据
		title.setText(parentTask.getTitle());
		// inputtime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so
		// large values cannot overflow an int. A zero or negative time clears the date text.
		if (parentTask.getInputtime() > 0) {
			date.setText(DateTimeUtil.friendly_time(new Date(parentTask
					.getInputtime() * 1000L)));
		} else
			date.setText(null);
		// 教师头像
		loadTeacherAvatar((ImageView) headView
				.findViewById(R.id.homework_detail_item_iv_teaAvatar));

		// Adds the suffix only when the name doesn't already contain it, so it is never appended
		// twice.
		if (parentTask.getName().contains(nameSuffix))
			teacher.setText(parentTask.getName());
		else
			teacher.setText(parentTask.getName() + nameSuffix);

		content.setText(parentTask.getDescription());

		// Long-pressing the title or description copies the text; see onLongClick.
		title.setOnLongClickListener(this);
		content.setOnLongClickListener(this);

		// 几张图片
		bindThumbnails(headView);
	}

	/** 加载老师的头像 */
	private void loadTeacherAvatar(ImageView teacher) {
		DisplayImageOptions options = ComponentHolder.getComponent().getImageOptions()
				.getAvatarOptions();
		if (!StringUtils.isEmpty(parentTask.getTeathumb())) {
			ImageLoader
					.getInstance()
					.displayImage(
							StringUtils.makeToUpyunKey_thumb(
									parentTask.getTeathumb(), "!t150"), teacher,
							options);
		} else {
			ImageLoader
					.getInstance()
					.displayImage(
							"drawable://" + R.drawable.avatar_default_female,
							teacher, options);
		}
	}

	/** 初始化图片的Grid */
	private void bindThumbnails(View view) {
		// With a null or empty thumbnail list the grid keeps its layout defaults and no image slot
		// is touched.
		if (parentTask.getThumb() != null
				&& parentTask.getThumb().size() != 0) {
			GridLayout gl = (GridLayout) view
					.findViewById(R.id.babynews_item_gl);
			// dp2 is one third of fullWidth. With fullWidth 1020, dp2 is 340, so three images fill
			// 1020×340 in one row and four fill a 1020×1020 2×2 square.
			int dp2 = (fullWidth) / 3;
			ViewGroup.LayoutParams lp = gl.getLayoutParams();
			int count = parentTask.getThumb().size();
			switch (count) {
			case 1:
				lp.width = fullWidth;
				// A single image uses the full width with a 0.618 height ratio, e.g. 1020×630.
				lp.height = (int) (fullWidth * 0.618f);
				gl.setRowCount(1);
				gl.setColumnCount(1);
				break;
			case 2:
				lp.width = dp2 * 3;
				// Two images sit side by side in 510px square cells, so the grid is 1020×510.
				lp.height = dp2 * 3 / 2;
				gl.setRowCount(1);
				gl.setColumnCount(2);
				break;
			case 3:
				lp.width = dp2 * 3;
				lp.height = dp2;
				gl.setRowCount(1);
				gl.setColumnCount(3);
				break;
			case 4:
				lp.width = dp2 * 3;
				lp.height = dp2 * 3;
				gl.setRowCount(2);
				gl.setColumnCount(2);
				break;
			// Seven to nine images take a 3×3 square.
			case 7:
			case 8:
			case 9:
				lp.width = dp2 * 3;
				lp.height = dp2 * 3;
				gl.setRowCount(3);
				gl.setColumnCount(3);
				break;
			// Five, six, or any count not listed above use two rows of three, e.g. 1020×680.
			default:
				lp.width = dp2 * 3;
				lp.height = dp2 * 2;
				gl.setRowCount(2);
				gl.setColumnCount(3);
				break;
			}

			layoutThumbnails(view, count, dp2);

		}
	}

	/** 初始化包裹图片的父控件 */
	private void layoutThumbnails(View headView, int count, int dp2) {
		// The 6dp spacing is subtracted from each image so neighbouring cells show a gap inside
		// their equal-sized parents.
		int spacing = DisplayUtils.dip2px(this, 6.0f);
		int[] iconIdAry = new int[] { R.id.babynews_item_iv_img1,
				R.id.babynews_item_iv_img2, R.id.babynews_item_iv_img3,
				R.id.babynews_item_iv_img4, R.id.babynews_item_iv_img5,
				R.id.babynews_item_iv_img6, R.id.babynews_item_iv_img7,
				R.id.babynews_item_iv_img8, R.id.babynews_item_iv_img9 };
		int itemCount = iconIdAry.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView iv = (ImageView) headView.findViewById(iconIdAry[i]);
			View parent = (View) iv.getParent();
			// Each image's parent receives the click; onClick maps the ids babynews_item_view_img1
			// to img9 onto indices 0 to 8 for openPictureViewer.
			parent.setOnClickListener(this);
			ViewGroup.LayoutParams lp_iv = iv.getLayoutParams();
			ViewGroup.LayoutParams lp_rl = parent.getLayoutParams();
			if (i < count) {
				switch (count) {
				case 1:
					lp_rl.width = fullWidth;
					lp_rl.height = (int) (fullWidth * 0.618f);
					lp_iv.width = fullWidth;
					lp_iv.height = (int) (fullWidth * 0.618f);
					break;
				case 2:
				case 4:
					// Counts 2 and 4 use half-width cells: with dp2 340 the cell is 510 and the
					// image 492 after 18px of spacing.
					lp_rl.width = dp2 * 3 / 2;
					lp_rl.height = dp2 * 3 / 2;
					lp_iv.width = dp2 * 3 / 2 - spacing;
					lp_iv.height = dp2 * 3 / 2 - spacing;
					break;
				default:
					// All other counts use one-third cells, e.g. a 340 cell with a 322 image.
					lp_rl.width = dp2;
					lp_rl.height = dp2;
					lp_iv.width = dp2 - spacing;
					lp_iv.height = dp2 - spacing;
					break;
				}
				parent.setVisibility(View.VISIBLE);
				ImageLoader.getInstance()
						.displayImage(
								StringUtils.makeToUpyunKey_thumb(
										parentTask.getThumb().get(i), "!300"),
								iv);
			} else {
				// Slots beyond the thumbnail count are hidden so that they take no space in the
				// grid.
				parent.setVisibility(View.GONE);
			}
		}
	}

	/** <2.初始化适配器> */
	private void initAdapter() {
		// Resource ids are read from the theme's homeAttrs styleable by index, with 0 when an
		// attribute is absent.
		TypedArray ta = obtainStyledAttributes(R.styleable.homeAttrs);
		int placeHolder = ta.getResourceId(29, 0);
		int monkey = ta.getResourceId(30, 0);
		audioPlayer = new AudioPlayer(this, placeHolder, monkey, true);

		int progressIconId = ta.getResourceId(33, 0);
		int statusTextColor = ta.getResourceId(32, 0);
		mediaDownloader = new VideoPlayer(this, progressIconId,
				statusTextColor);
		// Bound here and unbound in onDestroy; the downloader is handed to the adapter for video
		// rows.
		mediaDownloader.bindService();
		// itemClickListener and itemLongClickListener are field initializers, so they already
		// exist when this runs.
		homeworkAdapter = new HomeworkDetailAdapter3(this, homeworkList,
				contentWidth, audioPlayer, mediaDownloader, commentList,
				itemClickListener, itemLongClickListener, scoreStatus,
				HomeworkDetailActivity3.this);
		listView.setAdapter(homeworkAdapter);
	}

	/** 注册事件并查询作业数据 */
	void queryHomework(String appData) {
		// queryHomework may be called again with appData, but registration happens only on the
		// first call.
		if (!busRegistered) {
			busRegistered = true;
			EventBus.getDefault().register(this);
		}
		if (homeworkModel == null)
			homeworkModel = new HomeworkModelNew();
		if (mLoadDialogManager != null)
			mLoadDialogManager.show();
		// Results are not returned here; they reach the activity as HomeworkEventNew through
		// onEventMainThread, which HomeworkDetailEventHandler handles.
		homeworkModel.query(parentTask.getId(), appData);
	}

	@Override
	protected void setListener() {
		super.setListener();
		sendView.setOnClickListener(this);
		findViewById(R.id.homework_detail_view_camera)
				.setOnClickListener(this);
		findViewById(R.id.homework_detail_view_video)
				.setOnClickListener(this);
		findViewById(R.id.homework_detail_view_voice)
				.setOnClickListener(this);
		findViewById(R.id.homework_detail_view_text)
				.setOnClickListener(this);
		// Per the image loader's PauseOnScrollListener, loading continues while scrolling and
		// pauses while flinging; scroll events are also forwarded to HomeworkDetailScrollListener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true, new HomeworkDetailScrollListener(
				this)));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.babynews_item_view_img1:
			openPictureViewer(parentTask.getThumb(), 0);
			break;
		case R.id.babynews_item_view_img2:
			openPictureViewer(parentTask.getThumb(), 1);
			break;
		case R.id.babynews_item_view_img3:
			openPictureViewer(parentTask.getThumb(), 2);
			break;
		case R.id.babynews_item_view_img4:
			openPictureViewer(parentTask.getThumb(), 3);
			break;
		case R.id.babynews_item_view_img5:
			openPictureViewer(parentTask.getThumb(), 4);
			break;
		case R.id.babynews_item_view_img6:
			openPictureViewer(parentTask.getThumb(), 5);
			break;
		case R.id.babynews_item_view_img7:
			openPictureViewer(parentTask.getThumb(), 6);
			break;
		case R.id.babynews_item_view_img8:
			openPictureViewer(parentTask.getThumb(), 7);
			break;
		case R.id.babynews_item_view_img9:
			openPictureViewer(parentTask.getThumb(), 8);
			break;

		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.homework_detail_view_camera:
			if (canSendHomework(true)) {
				Intent intent = new Intent(this,
						SelectLocalPictureActivity.class);
				// Limits the picker to the remaining allowance, e.g. 9 − 3 sent = 6 pictures.
				intent.putExtra("maxSize", maxSendCount - sentCount);
				IntentUtils.startActivityForResult(this, intent, 207,
						TransitionType.TYPE_BOTTOM_IN);
			}
			break;
		case R.id.homework_detail_view_video:
			if (canSendHomework(true))
				pickVideo();
			break;
		case R.id.homework_detail_view_voice:
			if (canSendHomework(true)) {
				Intent recording = new Intent(this, RecordingActivity.class);
				IntentUtils.startActivityForResult(this, recording, 208,
						TransitionType.TYPE_LEFT_IN);
			}
			break;
		case R.id.homework_detail_view_text:
			if (canSendHomework(true)) {
				// The text editor is prefilled with the description of the first dataType 1 row,
				// or with an empty string when there is none.
				int size = homeworkList.size();
				HomeworkNew homework = null;
				for (int i = 0; i < size; i++) {
					// 查找第一条dataType为1的作业
					HomeworkNew item = homeworkList.get(i);
					if (item != null && item.dataType == 1) {
						homework = item;
						break;
					}
				}

				/** 编辑发送的文字 */
				Intent intent = new Intent(this, SendCommentActivity.class);
				intent.putExtra("INTENT_EXTRA_KEY_COMMENT_TYPE", 3);
				intent.putExtra("INTENT_EXTRA_KEY_COMMENT_TYPE", 3);
				if (homework != null && !TextUtils.isEmpty(homework.description)) {
					intent.putExtra("description", homework.description);
				} else {
					intent.putExtra("description", "");
				}
				// The edited text comes back as request 237 and is sent as the content of a
				// SendHomework.
				IntentUtils.startActivityForResult(this, intent, 237,
						TransitionType.TYPE_BOTTOM_IN);
			}
			break;
		case R.id.homework_detail_view_send:
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.translate_bottom_out);
			// The send button slides out over 100ms; SelectPanelAnimationListener acts when the
			// animation ends.
			anim.setDuration(100);
			anim.setAnimationListener(new SelectPanelAnimationListener(this));
			view.startAnimation(anim);
			break;
		case R.id.homework_detail_item_view_media:
			shakeHomework(view);
			break;
		case R.id.homework_detail_item_view_media_delete:
			/** 删除一条附件 */
			ViewGroup parent = (ViewGroup) view.getTag(R.id.homework_parent);
			int position = Integer.valueOf(view.getTag(R.id.homework_position)
					.toString());
			Object obj = parent.getTag();
			HomeworkNew homeworkNew = null;
			if (homeworkAdapter != null && obj != null
					&& (obj instanceof Integer)) {
				int index = (Integer) obj;
				homeworkNew = homeworkAdapter.getDataAtPosition(index);
				// Deletion is offered only for an unscored row, a position inside the media list,
				// and a row whose babyid equals the current baby id.
				if (homeworkNew != null && homeworkNew.score == 0) {
					if (homeworkNew.homework != null
							&& position < homeworkNew.homework.size()) {
						HomeworkMedia homeworkMedia = homeworkNew.homework
								.get(position);
						if (homeworkMedia != null
								&& ComponentHolder.getComponent().getAccountService().getBabyId()
										.equals(homeworkNew.babyid))
							showDeleteMediaDialog(homeworkMedia);
					}
				}
			}
			break;
		case R.id.homework_detail_item_rl_status:
			/** 作业/评述的权限切换 */
			switchPermission(view);
			break;
		case R.id.homework_detail_item_tv_comment:
			replyToHomework(view);
			break;
		case R.id.homework_detail_item_imageview_praise:
			togglePraise(view);
			break;
		default:
			break;
		}
	}

	private  EventListener<HomeworkEventNew> eventListener = new HomeworkDetailEventHandler(
			this);

	public void onEventMainThread(HomeworkEventNew event) {
		// Events are forwarded to HomeworkDetailEventHandler, created once as a field initializer.
		eventListener.dispatchEvent(event);
	}

	/** 切换权限时的对话框 */
	public void switchPermission(View view) {
		Object tag = view.getTag();
		HomeworkNew homework;
		if (tag != null && (tag instanceof Integer) && homeworkAdapter != null) {
			int position = (Integer) tag;
			homework = homeworkAdapter.getDataAtPosition(position);
			// Only dataType 1 rows can switch permission; any other row returns before a dialog is
			// built.
			if (homework != null && homework.dataType == 1) {
				// 记录当前点击的视图
				pendingView = view;
			} else {
				return;
			}
			// One dialog is created lazily and then rebuilt on each use with a fresh confirm
			// listener bound to this position and homework.
			if (permissionDialog == null)
				permissionDialog = new ConfirmDialog(this, R.style.dialog_untran);
			// allowpar 1 selects the message for one direction of the switch and any other value
			// selects the other.
			if (homework.allowpar == 1) {
				permissionDialog.withMessage(R.string.c_homework_ui_12);
			} else {
				permissionDialog.withMessage(R.string.c_homework_ui_11);
			}
			permissionDialog.withTitle(R.string.c_general_ui_1).withCancelable(false)
					.withDuration(300).withEffect(DialogAnimation.SlideBottom)
					.withConfirmText(R.string.c_general_ui_83)
					.withCancelText(R.string.c_general_ui_2)
					.withCustomView(R.layout.custom_view, this)
					.setConfirmClick(new SwitchPermissionClickListener2(this, position, homework))
					.setCancelClick(new DismissSelectDialogClickListener(this));
			// The dialog is not shown while the activity is finishing, and a failure in show is
			// caught and printed.
			if (!isFinishing()) {
				try {
					permissionDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 判断是否可以发送作业 */
	boolean canSendHomework(boolean toast) {
		boolean result = true;
		// Sending is refused once sentCount reaches maxSendCount, e.g. 9 of 9.
		if (sentCount < maxSendCount) {
			result &= true;
		} else {
			result &= false;
		}
		// When the limit is hit with toast off, the else branch still runs, but result is already
		// false, so the outcome stays false.
		if (!result && toast) {
			ToastUtils.showShortToast(String.format(
					getString(R.string.c_homework_msg_5), maxSendCount));
		} else if (homeworkList.size() > 0) {
			// If the first row is dataType 1 and already scored, meaning score is not 0, sending
			// is refused.
			HomeworkNew homework = homeworkList.get(0);
			if (homework.dataType == 1) {
				result &= (homework.score == 0);
				if (!result && toast)
					ToastUtils.showShortToast(R.string.c_homework_msg_7);
			}
		}
		return result;
	}

	/** 更新底部编辑栏 */
	final void updateBottomBar() {
		// Calls with toast off so that refreshing the bar never shows messages; the bar and its
		// divider hide together.
		if (canSendHomework(false)) {
			lineView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}
	}

	/** 弹出删除附件的对话框 */
	void showDeleteMediaDialog(final HomeworkMedia homeworkMedia) {
		// Built once and reconfigured on every call, so the confirm listener always targets the
		// media passed in this time.
		if (mediaDeleteDialog == null)
			mediaDeleteDialog = new ConfirmDialog(this, R.style.dialog_untran);
		mediaDeleteDialog.withTitle(R.string.c_general_ui_1)
				.withMessage(R.string.c_homework_ui_8).withCancelable(false).withDuration(300)
				.withEffect(DialogAnimation.SlideBottom).withConfirmText(R.string.c_general_ui_57)
				.withCancelText(R.string.c_general_ui_2).withCustomView(R.layout.custom_view, this)
				.setConfirmClick(new DeleteHomeworkClickListener(this, homeworkMedia))
				.setCancelClick(new DismissDeleteDialogClickListener(this));
		if (!isFinishing()) {
			try {
				mediaDeleteDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 选择本地视频 */
	private void pickVideo() {
		Intent intent = new Intent(this, SelectLocalVideoActivity.class);
		// A single video per pick; the result arrives as request 234.
		intent.putExtra("maxSize", 1);
		IntentUtils.startActivityForResult(this, intent, 234,
				TransitionType.TYPE_BOTTOM_IN);
	}

	/** 点赞(flower) */
	private void togglePraise(View view) {
		Object tag = view.getTag();
		System.out.println();
		HomeworkNew homeworkNew;
		if (tag != null && (tag instanceof Integer) && homeworkAdapter != null) {
			int position = (Integer) tag;
			homeworkNew = homeworkAdapter.getDataAtPosition(position);
			// The icon and count are looked up in the tapped view's parent, and the label three
			// parents up, so the list row layout must keep this nesting.
			ImageView imageview_praise = (ImageView) ((LinearLayout) view
					.getParent())
					.findViewById(R.id.homework_detail_item_iv_praise);
			TextView tv_praise = (TextView) ((LinearLayout) view.getParent()
					.getParent().getParent())
					.findViewById(R.id.homework_detail_item_tv_praise);
			TextView tv_praise_count = (TextView) ((LinearLayout) view
					.getParent())
					.findViewById(R.id.homework_detail_item_tv_praise_count);
			if (homeworkNew != null) {
				// An already praised row is unpraised: pulse animation, icon update after 150ms,
				// deletePraise on the server, and the local count decremented before any reply.
				if (homeworkNew.flower == 1) {
					// 取消点赞，数量减1
					ToastUtils.showShortToast(R.string.c_homework_msg_9);
					if (imageview_praise != null && tv_praise != null) {
						ObjectAnimator animator = CYAnimationUtil.getPulseAnimator(imageview_praise,
								0.85f, 1.1f);
						animator.setStartDelay(100L);
						animator.start();
						// 延迟更新点赞图标
						tv_praise.postDelayed(new FlowerSelectedUpdater(
								this, imageview_praise, homeworkNew,
								tv_praise, tv_praise_count), 150);

						if (homeworkModel != null) {
							homeworkModel.deletePraise(homeworkNew.homeid);
						}
						homeworkNew.flowersum--;
						homeworkNew.flower = 0;
						return;
					}
				}
				// 未赞过，数量加 1
				System.out.println("");

				// The add path raises flowersum and sets flower to 1 at once, so the adapter's
				// data shows the new state before the server answers.
				if (imageview_praise != null && tv_praise != null) {
					ObjectAnimator animator = CYAnimationUtil.getPulseAnimator(imageview_praise,
							0.85f, 1.1f);
					animator.setStartDelay(100L);
					animator.start();
					// 延迟更新点赞图标
					tv_praise.postDelayed(
							new FlowerUnselectedUpdater(this,
									imageview_praise, homeworkNew,
									tv_praise, tv_praise_count), 150);

					if (homeworkModel != null) {
						homeworkModel.addPraise(homeworkNew.homeid);
					}
					homeworkNew.flowersum++;
					homeworkNew.flower = 1;
				}
			}
		}
	}

	/** 摇一摇提醒, remind: 1-已提醒 */
	private void shakeHomework(View view) {
		Object tag = view.getTag();
		if (tag != null && (tag instanceof Integer) && homeworkAdapter != null) {
			int position = (Integer) tag;
			HomeworkNew homework = homeworkAdapter
					.getDataAtPosition(position);
			// Reminders apply only to rows that are not dataType 1; a row already marked remind 1
			// just shows a toast.
			if (homework != null && homework.dataType != 1) {
				if (homework.remind == 1) {
					ToastUtils.showShortToast(R.string.c_homework_msg_4);
				} else {
					View iv_shake = view
							.findViewById(R.id.homework_detail_item_iv_shake);
					TextView tv_shake_count = (TextView) view
							.findViewById(R.id.homework_detail_item_tv_shakeCount);
					if (iv_shake != null && tv_shake_count != null) {
						Animation anim = AnimationUtils.loadAnimation(this,
								R.anim.cycle_shake);
						anim.setAnimationListener(new RemindAnimationListener(this, homework, tv_shake_count));
						iv_shake.startAnimation(anim);
						// Marked immediately, so a second tap during the animation or request
						// shows the toast instead of reminding again.
						homework.remind = 1; // 已摇一摇
						if (homeworkModel != null) {
							homeworkModel.shake(homework.homeid);
						}
					}
				}
			}
		}
	}

	/** 评论 ***/
	private void replyToHomework(View view) {
		Object tag=view.getTag();
		if (tag != null && (tag instanceof Integer) && homeworkAdapter != null) {
			// Kept so that code handling the 233 result knows which row was being replied to.
			replyPosition =  (int) (Integer)tag ;
			HomeworkNew homework = homeworkAdapter
					.getDataAtPosition(replyPosition);

			if (homework != null && homework.dataType == 1) {
				String homeid =homework.homeid;
				// A row without a homeid gets no comment screen; the new comment comes back as
				// request 233.
				if (!TextUtils.isEmpty(homeid)) {
					Intent intent = new Intent(this, SendCommentActivity.class);
					intent.putExtra("INTENT_EXTRA_KEY_COMMENT_TYPE", 2);
					intent.putExtra("KEY_ID", homeid);
					IntentUtils.startActivityForResult(this, intent, 233, TransitionType.TYPE_BOTTOM_IN);
				}
			}
		}
	}

	/** 打开大图 */
	void openPictureViewer(ArrayList<String> thumb, int index) {
		Intent intent = new Intent(this, BabyPicturesActivity.class);
		intent.putExtra("urls", thumb);
		// An index past the end of the list is not sent, so the viewer falls back to its own
		// default index.
		if (index < thumb.size())
			intent.putExtra("index", index);
		IntentUtils.startActivity(this, intent, TransitionType.TYPE_LEFT_IN);
	}

	/**
	 * 播放音频
	 * 
	 * @param v
	 *            音频的控件
	 * @param homework
	 *            封装的数据
	 */
	void playAudio(View v, HomeworkMedia homework) {
		if (audioPlayer != null) {
			Object o = v.getTag();
			// Plays only when the view's tag is an AudioViewHolder, whose widgets AudioPlayer
			// updates during playback.
			if (o != null && (o instanceof AudioViewHolder))
				audioPlayer
						.play(homework.music, homework.timecount,
								(AudioViewHolder) o);
		}
	}

	/**
	 * 下载(或播放视频)
	 * 
	 * @param v
	 *            控件
	 * @param homework
	 *            封装的数据
	 */
	final void downloadMedia(View v, HomeworkMedia homework) {
		Object o = v.getTag();
		// The holder's progress bar and status text are passed on so the downloader can show
		// progress in that row.
		if (o != null && (o instanceof AudioViewHolder)) {
			AudioViewHolder holder = (AudioViewHolder) o;
			mediaDownloader.downloadOrPlay(homework.move,
					holder.pb_downloadprogress, holder.tv_downloadstatus);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 207:
				/** 从本地图库选取照片 */
				if (data != null) {
					ArrayList<String> images = data
							.getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
					SendHomework send207 = new SendHomework();
					send207.imageList = images;
					sendHomework(send207);
				}
				break;
			case 208:
				if (data != null) {
					String voicePath = data
							.getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH");
					int voiceTime = data.getIntExtra(
							"INTENT_EXTRA_KEY_VOICE_TIME", 0);
					if (LogUtils.DEBUG)
						LogUtils.d(TAG, voicePath + "===" + voiceTime);
					// A recording is sent only if it has a non-empty path and a positive duration.
					if (!StringUtils.isEmpty(voicePath) && voiceTime > 0) {
						SendHomework send208 = new SendHomework();
						send208.music = voicePath;
						send208.timecount = voiceTime;
						sendHomework(send208);
					}
				}
				break;
			case 233:
				if (data != null) {
					Serializable serializable = data
							.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
					if (serializable != null
							&& (serializable instanceof HomeworkComment)) {
						HomeworkComment comment = (HomeworkComment) serializable;
						// The comment is added locally and the adapter is flagged with
						// setCommentAdd(true) before it is redrawn.
						commentList.add(comment);
						if (homeworkAdapter != null) {
							homeworkAdapter.setCommentAdd(true);
							homeworkAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 234:
				if (data != null) {
					/** 来自编辑页面选取的视频 */
					Serializable obj = data
							.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
					if (obj != null && (obj instanceof VideoInfo)) {
						VideoInfo videoInfo = (VideoInfo) obj;
						// Only durations greater than 0 and at most 60 are sent; e.g. 61 is
						// dropped without a message.
						if (videoInfo.duration > 0 && videoInfo.duration <= 60) {
							SendHomework send234 = new SendHomework();
							send234.move = videoInfo.path;
							send234.video_duration = videoInfo.duration;
							sendHomework(send234);
						}
					}
				}
				break;
			case 237:
				if (data != null) {
					/** 来自编辑页面的文字 */
					String obj = data
							.getStringExtra("INTENT_EXTRA_KEY_DATA");

					// The text is sent as returned, even if it is null.
					SendHomework send237 = new SendHomework();
					send237.content = obj;
					sendHomework(send237);

				}
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (parentTask != null) {
			switch (v.getId()) {
			// Comment rows use the tag_five id for their long-press, and their tag holds the index
			// into commentList.
			case R.id.tag_five:
				// 删除评论
				showDeleteCommentDialog(v);
				return true;
			case R.id.homework_detail_tv_title:
				if (!StringUtils.isEmpty(parentTask.getTitle())) {
					// Picks the clipboard helper by SDK level, 11 and above or below; the toast
					// and true return mark the press as handled.
					if (Build.VERSION.SDK_INT >= 11)
						StringUtils.copyToClipboardFromAPI11(this,
								parentTask.getTitle());
					else
						StringUtils.copyToClipboardFromAPI8(this,
								parentTask.getTitle());
					ToastUtils.showShortToast(this, R.string.c_msg_15);
					return true;
				}
				// Empty text falls out of the switch, so the method returns false and the press is
				// not consumed.
				break;
			case R.id.homework_detail_tv_content:
				if (!StringUtils.isEmpty(parentTask.getDescription())) {
					if (Build.VERSION.SDK_INT >= 11)
						StringUtils.copyToClipboardFromAPI11(this,
								parentTask.getDescription());
					else
						StringUtils.copyToClipboardFromAPI8(this,
								parentTask.getDescription());
					ToastUtils.showShortToast(this, R.string.c_msg_16);
					return true;
				}
				break;
			}
		}
		return false;
	}

	/** 长按删除评论 */
	private void showDeleteCommentDialog(View v) {
		Object o = v.getTag();
		if (o != null && (o instanceof Integer)) {
			int index = (Integer) o;
			// Out-of-range or non-Integer tags are ignored.
			if (index >= 0 && index < commentList.size()) {
				HomeworkComment homeworkComment = commentList.get(index);
				// 仅可删除家长自己的评论
				if (parentId != null && "parent".equals(homeworkComment.type)
						&& parentId.equals(homeworkComment.from_id)) {
					if (commentDeleteDialog == null)
						commentDeleteDialog = new ConfirmDialog(this,
								R.style.dialog_untran);
					commentDeleteDialog.withTitle(R.string.c_general_ui_1)
							.withMessage(R.string.c_msg_29).withCancelable(false)
							.withDuration(300).withEffect(DialogAnimation.SlideBottom)
							.withConfirmText(R.string.c_general_ui_57)
							.withCancelText(R.string.c_general_ui_2)
							.withCustomView(R.layout.custom_view, this)
							.setConfirmClick(new HomeworkNewCommentDeleteListener(this, homeworkComment))
							.setCancelClick(new CancelCommentDeleteListener(this));
					if (!isFinishing()) {
						try {
							commentDeleteDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops audio playback once the activity is no longer visible.
		if (audioPlayer != null)
			audioPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		// Releases everything acquired here: the bus registration, the model, the downloader bound
		// in initAdapter, and the adapter, before the lists are cleared and super runs.
		if (busRegistered)
			EventBus.getDefault().unregister(this);
		if (homeworkModel != null)
			homeworkModel.onDestroy();
		if (mediaDownloader != null)
			mediaDownloader.unbind();
		if (homeworkAdapter != null)
			homeworkAdapter.onDestroy();
		commentList.clear();
		homeworkList.clear();
		super.onDestroy();
	}

	/** 发送作业 */
	private void sendHomework(SendHomework send) {
		if (send != null && parentTask != null) {
			BabyInfo babyInfo = ComponentHolder.getComponent()
					.getAccountService().getBabyInfo();
			LoginInfo loginInfo = ComponentHolder.getComponent()
					.getAccountService().getLoginInfo();
			// Both baby info and login info are needed to fill the ids; if either is missing, a
			// login message is shown and nothing is sent.
			if (babyInfo != null && loginInfo != null) {
				// The task id goes into translateid, which ties the submission to this homework
				// task.
				send.translateid = parentTask.getId();
				send.kindergarten_id = babyInfo.getKindergarten_id();
				send.baby_id = babyInfo.getBaby_id();
				send.parent_id = loginInfo.getParent_id();
				if (mLoadDialogManager != null) {
					mLoadDialogManager.setMessage(R.string.c_general_ui_114);
					mLoadDialogManager.show();
				}
				// Created here as well, because queryHomework never runs when showStatus is not 1.
				if (homeworkModel == null)
					homeworkModel = new HomeworkModelNew();
				homeworkModel.send(send);
			} else {
				ToastUtils.showShortToast(R.string.c_login_msg_1);
			}
		}
	}

	/**
	 * Initialized at construction, before initAdapter passes them to the adapter, so the adapter
	 * never gets null listeners.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new HomeworkNewItemLongClickListener(
			this);
	private AdapterView.OnItemClickListener itemClickListener = new HomeworkNewItemClickListener(
			this);
}
