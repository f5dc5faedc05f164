/*
 * Screen for composing and sending a baby news post made of text with emoji, images shown in a
 * nine-slot grid, one recorded voice clip and an optional location. Everything the user adds is
 * collected in the shared babyNews draft. Results from the picker, camera, recorder and preview
 * screens arrive in onActivityResult, update the draft, and then refreshImages or setVoiceVisible
 * redraws the matching views. The grid's sizes and click tags are built lazily by setupImageGrid
 * on the first refresh. Sending copies ids and the current text into the draft and starts a
 * CallbackTask, releasing any earlier one first.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.SendBabyNew;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布宝贝动态
 * 
 */
public class SendBabyNewsActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {

	final static private String TAG = "<SendBabyNewsActivity>";

	private Activity activity = this;
	
	/**
	 * Drawable ids for the emoji button's idle and active states, read from styled-attribute
	 * indexes 0 and 5 in initView.
	 */
	private int phizNormalResId, phizActiveResId;
	private File photoFile;

	private DisplayImageOptions imageOptions = ComponentHolder.getComponent()
			.getImageOptions().getDefaultOptions();

	/**
	 * Draft shared by every handler: image paths, voice path and duration, and location pile up
	 * here until sendNews fills in the ids and text.
	 */
	SendBabyNew babyNews = new SendBabyNew();
	private ProgressBar locationProgress;
	private ImageView locationIcon;
	private LocationClient locationClient;

	EmojiEditText contentEdit;
	TextView locationText;

	private ImageView phizButton;

	ActionSheetDialog actionSheet;
	/**
	 * At most one pending send; cancelSend releases it before a new one starts and again in
	 * onDestroy.
	 */
	private CallbackTask<Void, Void, BabyNewsBean> sendTask;
	private AsyncTaskCallback<Void, Void, BabyNewsBean> sendListener = new SendBabyNewsCallback(
			this);
	private AudioViewHolder audioHolder;
	private AudioPlayer voicePlayer;
	private GridLayout imageGrid;
	private ImageView[] imageViews;
	EmojiKeyboard emojiKeyboard;
	ConfirmDialog voiceDialog;
	/**
	 * Size of one grid slot in pixels; stays 0 until setupImageGrid runs.
	 */
	private int itemWidth, itemHeight;
	/**
	 * Set once setupImageGrid has sized the slots and attached their listeners, so later refreshes
	 * skip that work.
	 */
	boolean layoutDone;

	@Override
	protected TransitionType initView() {
		// Indexes 0 and 5 of sendBabyNewsAttrs give the two emoji-button drawables; recycle
		// releases the array once both ids are read.
		TypedArray typedArray = obtainStyledAttributes(R.styleable.sendBabyNewsAttrs);
		phizNormalResId = typedArray.getResourceId(0, 0);
		phizActiveResId = typedArray.getResourceId(5, 0);
		typedArray.recycle();
		
		setContentView(R.layout.activity_send_babynews);
		((TextView) findViewById(R.id.common_view_top_tv_title))
				.setText(R.string.c_senddt_ui_4);
		initTopLeftView(this);
		((TextView) findViewById(R.id.common_view_top_tv_right))
				.setText(R.string.c_general_ui_31);
		locationText = (TextView) findViewById(R.id.send_babynews_tv_location);
		contentEdit = (EmojiEditText) findViewById(R.id.send_babynews_et_content);
		locationProgress = (ProgressBar) findViewById(R.id.send_babynews_pb_location);
		locationIcon = (ImageView) findViewById(R.id.send_babynews_iv_location);
		audioHolder = new AudioViewHolder();
		audioHolder.view_voice = findViewById(R.id.send_babynews_ll_voice);
		audioHolder.pb_audio = (ProgressBar) findViewById(R.id.send_babynews_pb_progress);
		audioHolder.iv_audio = (ImageView) findViewById(R.id.send_babynews_iv_voice);
		audioHolder.tv_audio_time = (TextView) findViewById(R.id.send_babynews_tv_musictime);

		imageGrid = (GridLayout) findViewById(R.id.send_babynews_gl);

		emojiKeyboard = (EmojiKeyboard) findViewById(R.id.face_ll);
		emojiKeyboard.setEmojiListener(new SendBabyNewsEmojiListener(this));
		// The returned transition type goes back to the caller of this override.
		return TransitionType.TYPE_BOTTOM_OUT;
	}

	private void setupImageGrid() {
		if (layoutDone) {
			return;
		}

		// The usable width is the screen minus the item padding on both sides, split into three
		// equal square slots; for example, a 1080 px screen with 15 px padding gives 1050, so each
		// slot is 350 px.
		int screenWidth = DisplayUtils.getDisplayMetrics(this).widthPixels
				- getResources().getDimensionPixelSize(R.dimen.baby_news_item_padding) * 2;
		itemWidth = screenWidth / 3;
		itemHeight = itemWidth;
		// Each image is 4 dp smaller than its slot's frame, which leaves a gap between
		// neighbouring images.
		final int padding = DisplayUtils.dip2px(getApplicationContext(), 4f);
		final int[] resIds = {R.id.send_babynews_iv_img1, R.id.send_babynews_iv_img2, R.id.send_babynews_iv_img3,
				R.id.send_babynews_iv_img4, R.id.send_babynews_iv_img5, R.id.send_babynews_iv_img6,
				R.id.send_babynews_iv_img7, R.id.send_babynews_iv_img8, R.id.send_babynews_iv_img9};
		imageViews = new ImageView[9];
		for (int i = 0; i < 9; i++) {
			imageViews[i] = (ImageView) findViewById(resIds[i]);
			ViewGroup parent = (ViewGroup) imageViews[i].getParent();
			ViewGroup.LayoutParams params = parent.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			params = imageViews[i].getLayoutParams();
			params.width = itemWidth - padding;
			params.height = itemHeight - padding;
			// The frame's tag is its slot index 0 to 8; previewImage compares it with the image
			// count to choose between preview and add.
			parent.setTag(i);
			parent.setOnClickListener(this);
		}

		// The grid itself is a square of the usable width; refreshImages later lowers its height
		// to one, two or three slot rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
		params.topMargin = 10;
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.baby_news_item_padding);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.baby_news_item_padding);
		imageGrid.setRowCount(0);
		imageGrid.setColumnCount(0);
		imageGrid.setLayoutParams(params);

		layoutDone = true;
	}
	@Override
	protected void setListener() {
		super.setListener();
		phizButton = (ImageView) findViewById(R.id.send_babynews_btn_phiz);
		phizButton.setOnClickListener(this);
		findViewById(R.id.common_view_top_tv_right).setOnClickListener(this);

		findViewById(R.id.send_babynews_btn_camera).setOnClickListener(this);
		findViewById(R.id.send_babynews_btn_image).setOnClickListener(this);
		findViewById(R.id.send_babynews_btn_voice).setOnClickListener(this);
		findViewById(R.id.send_babynews_root_location).setOnClickListener(
				this);
		contentEdit.setOnTouchListener(new SendBabyNewsTouchListener(this));
		audioHolder.view_voice.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		
		// Mode 2 opens the image picker at once and mode 3 opens the recorder; any other value,
		// including the default 1, focuses the text with the soft keyboard after 200 ms.
		final int mode = getIntent().getIntExtra("INTENT_EXTRA_KEY_MODE", 1);
		switch (mode) {
		case 2:
			IntentUtils.startActivityForResult(
					activity,
					SelectLocalPictureActivity.class,
					207,
					TransitionType.TYPE_NONE);
			break;
		case 3:
			IntentUtils.startActivityForResult(
					this,
					new Intent(this, RecordingActivity.class),
					208,
					TransitionType.TYPE_NONE);
			break;
		default:
			emojiKeyboard.postDelayed(new ShowSoftInputRunnable(this), 200);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			hideKeyboard();
			// Finishing is posted 100 ms later, after the request to hide the keyboard.
			emojiKeyboard.postDelayed(new FinishActivityRunnable2(this), 100);
			break;
		case R.id.common_view_top_tv_right:
			// Sending is skipped only when the text, images and voice are all empty; see
			// isEmptyNews.
			if (!isEmptyNews()) {
				sendNews(babyNews);
			}
			break;

		case R.id.send_babynews_btn_phiz:
			togglePhiz();
			break;
		case R.id.send_babynews_btn_camera:
			openCamera();
			break;
		case R.id.send_babynews_btn_image:
			pickImages();
			break;
		case R.id.send_babynews_btn_voice:
			recordVoice();
			break;
		case R.id.send_babynews_root_location:
			onLocationClick();
			break;
		// These ids belong to the slot frames that setupImageGrid tagged and registered.
		case R.id.send_babynews_view_img1:
		case R.id.send_babynews_view_img2:
		case R.id.send_babynews_view_img3:
		case R.id.send_babynews_view_img4:
		case R.id.send_babynews_view_img5:
		case R.id.send_babynews_view_img6:
		case R.id.send_babynews_view_img7:
		case R.id.send_babynews_view_img8:
		case R.id.send_babynews_view_img9:
			previewImage(v);
			break;
		case R.id.send_babynews_ll_voice:
			playVoice();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode != RESULT_OK || babyNews == null) {
			return;
		}

		switch (requestCode) {
		// Both the picker (207) and the preview screen (206) return the full selection, which
		// replaces the draft's list rather than adding to it; a null extra clears the list, and
		// refreshImages then hides the grid.
		case 207:
		case 206:
			if (data != null) {
				ArrayList<String> images = data
						.getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
				babyNews.setImageList(images);
				refreshImages();
			}
			break;
		case 204:
			// photoFile was set by openCamera; the photo is indexed and appended to any images
			// already chosen.
			if (photoFile != null && photoFile.exists()) {
				SystemDao.indexImage(getApplicationContext(), photoFile);
				if (babyNews.getImageList() == null) {
					babyNews.setImageList(new ArrayList<String>());
				}
				babyNews.getImageList().add(photoFile.getAbsolutePath());
				refreshImages();
			}
			break;
		case 208:
			if (LogUtils.DEBUG)
				LogUtils.d(TAG, "来自录音=====>");
			if (data != null) {
				String voicePath = data
						.getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH");
				int time = data.getIntExtra(
						"INTENT_EXTRA_KEY_VOICE_TIME", 0);
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, voicePath + "===" + time);
				}
				// A clip is kept only with a non-empty path and a positive duration; a result with
				// time 0 leaves the earlier voice as it was.
				if (!StringUtils.isEmpty(voicePath) && time > 0) {
					babyNews.setVoice_res(voicePath);
					babyNews.setVoice_duration(time);
					setVoiceVisible(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	private void sendNews(SendBabyNew news) {
		if (news == null) {
			return;
		}

		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService()
				.getBabyInfo();
		LoginInfo account = ComponentHolder.getComponent().getAccountService()
				.getLoginInfo();
		if (babyInfo == null || account == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
			return;
		}

		RequestType rt = new RequestType();
		// Kindergarten, baby and parent ids come from the current account at send time, and the
		// text is read from the editor only now.
		news.setKindergarten_id(babyInfo.getKindergarten_id());
		news.setBaby_id(babyInfo.getBaby_id());
		news.setParent_id(account.getParent_id());
		rt.setTag(news);
		news.setContent(contentEdit.getText().toString());
		// Any earlier send is released before the new task replaces it, so repeated taps leave one
		// task running.
		cancelSend();
		sendTask = new CallbackTask<Void, Void, BabyNewsBean>();
		sendTask.setRequestType(rt);
		sendTask.setCallback(sendListener);
		sendTask.start2(new Void[0]);
	}

	final void cancelSend() {
		if (sendTask != null) {
			sendTask.release();
			sendTask = null;
		}
	}

	private boolean isEmptyNews() {
		// Empty means no text and either no draft or, together, no images and no usable voice.
		// Example: empty text, no images, voice path set but duration 0 counts as empty; any text
		// counts as content.
		return StringUtils.isEmpty(contentEdit.getText().toString())
				&& (babyNews == null
						|| (babyNews.getImageList() == null || babyNews
								.getImageList().size() == 0) && (StringUtils
								.isEmpty(babyNews.getVoice_res()) || babyNews
								.getVoice_duration() <= 0));
	}

	private void togglePhiz() {
		// When the emoji panel is hidden, the soft keyboard is closed first and the panel is shown
		// 100 ms later; otherwise the soft keyboard replaces the panel.
		if (emojiKeyboard.getVisibility() == View.GONE) {
			phizButton.setImageResource(phizActiveResId);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			emojiKeyboard.postDelayed(new ShowLayoutRunnable(this), 100);
		} else {
			showKeyboard();
		}
	}

	private void recordVoice() {
		// A visible voice row means a clip is already attached, so a confirm dialog is shown
		// instead of opening the recorder.
		if (audioHolder.view_voice.getVisibility() == View.VISIBLE) {
			voiceDialog = new ConfirmDialog(activity, R.style.dialog_untran)
			.withTitle(R.string.c_general_ui_1)
			.withCancelable(false)
			.withEffect(DialogAnimation.SlideBottom)
			.withDuration(300)
			.withButton1Text(R.string.c_general_ui_83)
			.setCustomView(R.layout.custom_view, activity)
			.withButton2Text(R.string.c_general_ui_2)
			.withMessage(R.string.c_senddt_alert_8)
			.setButton1Click(new DismissPopupClickListener(this))
			.setButton2Click(new DismissPopupOnClickListener(this));
			// The dialog is shown only while the activity is alive, and any exception from show is
			// printed rather than thrown.
			if (!activity.isFinishing()) {
				try {
					voiceDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			IntentUtils.startActivityForResult(
					this,
					new Intent(this, RecordingActivity.class),
					208,
					TransitionType.TYPE_LEFT_IN);
		}
	}

	private void playVoice() {
		if (babyNews == null || StringUtils.isEmpty(babyNews.getVoice_res())
				|| babyNews.getVoice_duration() <= 0) {
			return;
		}

		// The player is built once, with two drawables from homeAttrs indexes 29 and 30, and
		// reused for later taps.
		if (voicePlayer == null) {
			TypedArray typedArray = obtainStyledAttributes(R.styleable.homeAttrs);
			voicePlayer = new AudioPlayer(getApplicationContext(),
					typedArray.getResourceId(29, 0),
					typedArray.getResourceId(30, 0), false);
			typedArray.recycle();
		}
		voicePlayer.play(babyNews.getVoice_res(), babyNews.getVoice_duration(),
				audioHolder);
	}

	private void openCamera() {
		String path = SDcardUtils.checkSDcardAndGetCachePath(activity,
				"/photos");
		if (StringUtils.isEmpty(path)) {
			ToastUtils.showShortToast(activity, R.string.c_msg_17);
		} else {
			// A millisecond timestamp names each photo, and the 204 result handler reads this
			// field to find the file.
			photoFile = new File(path, System.currentTimeMillis() + ".jpg");
			IntentUtils.openCamera(activity, photoFile);
		}
	}

	private void onLocationClick() {
		// Taps are ignored while a lookup is in progress, which the visible spinner shows.
		if (locationProgress.getVisibility() == View.VISIBLE
				|| babyNews == null) {
			return;
		}

		// With no location yet, a lookup starts; otherwise a three-item action sheet is shown,
		// built on first use and reused.
		if (StringUtils.isEmpty(babyNews.getLocation())) {
			startLocating();
		} else {
			if (actionSheet == null) {
				actionSheet = new ActionSheetDialog(
						activity,
						false,
						getString(R.string.c_general_ui_1),
						null,
						new String[] { getString(R.string.c_general_ui_103),
								getString(R.string.c_general_ui_104),
								getString(R.string.c_general_ui_2) },
						new LocationMenuItemClickListener(this));
			}

			if (!isFinishing() && !actionSheet.isShowing()) {
				try {
					actionSheet.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void previewImage(View v) {
		if (babyNews == null || babyNews.getImageList() == null
				|| babyNews.getImageList().size() == 0) {
			return;
		}

		Object tagObj = v.getTag();
		// Only slot frames carry an Integer tag, so other views are ignored.
		if (tagObj == null || !(tagObj instanceof Integer)) {
			return;
		}

		int tag = (Integer) tagObj;
		// With three images, tags 0 to 2 open the preview at that position (result 206) and tag 3
		// is the add tile, which opens the picker.
		if (tag < babyNews.getImageList().size()) {
			Intent intent = new Intent(this, BabyPicturesActivity.class);
			intent.putExtra("INTENT_EXTRA_KEY_POSITION",
					tag);
			intent.putStringArrayListExtra(
					"INTENT_EXTRA_KEY_IMAGE",
					babyNews.getImageList());
			IntentUtils
					.startActivityForResult(
							this,
							intent,
							206,
							TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
		} else if (tag == babyNews.getImageList().size()) {
			pickImages();
		}
	}

	public class LocationListener implements BDLocationListener {

		@Override
		public void a(BDLocation location) {
			String address = null;
			if (null != location) {
				// The address is the value of s() on the received location; a null location leaves
				// it null.
				address = location.s();
			}

			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "位置信息=====>" + address);
			}
			// The spinner is hidden on every callback, even when no address came back.
			locationProgress.setVisibility(View.GONE);
			locationIcon.setVisibility(View.VISIBLE);

			// Latitude and longitude, from d() and e(), are stored as strings only when an address
			// is present, so a failed lookup keeps any earlier location.
			if (!StringUtils.isEmpty(address)) {
				if (babyNews != null) {
					babyNews.setLatitude(Double.toString(location.d()));
					babyNews.setLongitude(Double.toString(location.e()));
					babyNews.setLocation(address);
				}
				locationText.setText(address);
			}
			
			// i() is called after every callback, the same call onStop makes.
			locationClient.i();
		}
	}

	final void startLocating() {
		locationIcon.setVisibility(View.GONE);
		locationProgress.setVisibility(View.VISIBLE);
		// The client, its listener and its options are created on the first lookup only; h() runs
		// on every call.
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			locationClient.b(new LocationListener());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.a("bd09ll");
			option.a(0);
			option.a(true);
			locationClient.setLocOption(option);
		}
		locationClient.h();
	}

	private void pickImages() {
		Intent intent = new Intent(activity, SelectLocalPictureActivity.class);
		// The current selection is passed to the picker, which returns the whole new list under
		// the same key.
		if (babyNews != null) {
			intent.putStringArrayListExtra(
					"INTENT_EXTRA_KEY_IMAGE_SELECTED",
					babyNews.getImageList());
		}
		IntentUtils.startActivityForResult(activity, intent,
				207,
				TransitionType.TYPE_BOTTOM_IN);
	}

	/**
	 * VISIBLE shows the duration as seconds followed by two quotes, e.g. 12'', and hides the grid
	 * when no images exist; any other value also deletes the voice path and duration from the
	 * draft.
	 */
	void setVoiceVisible(int visible) {
		audioHolder.view_voice.setVisibility(visible);
		if (visible == View.VISIBLE && babyNews != null) {
			audioHolder.tv_audio_time.setText(String.format("%s''",
					babyNews.getVoice_duration()));
			if (babyNews.getImageList() == null
					|| babyNews.getImageList().size() == 0) {
				imageGrid.setVisibility(View.GONE);
			}
		} else {
			audioHolder.tv_audio_time.setText(null);
			if (babyNews != null) {
				babyNews.setVoice_duration(0);
				babyNews.setVoice_res(null);
			}
		}
	}

	private void refreshImages() {
		// Must run first, because imageViews and itemWidth are set only there.
		setupImageGrid();

		if (babyNews == null || babyNews.getImageList() == null
				|| babyNews.getImageList().size() == 0) {
			// The slots are cleared only if the grid is still showing, so repeated refreshes with
			// no images do nothing.
			if (imageGrid.getVisibility() != View.GONE) {
				for (int i = 0; i < 9; i++) {
					imageViews[i].setImageBitmap(null);
					ViewGroup parent = (ViewGroup) imageViews[i].getParent();
					parent.setVisibility(View.GONE);
				}
				imageGrid.setRowCount(0);
				imageGrid.setColumnCount(0);
				imageGrid.setVisibility(View.GONE);
			}
			return;
		}

		// rowCount counts slots, not rows: the images plus one add tile while fewer than nine
		// images exist.
		int rowCount;
		if (babyNews.getImageList().size() < 9) {
			rowCount = babyNews.getImageList().size() + 1;
		} else {
			rowCount = babyNews.getImageList().size();
		}

		// Slots map to rows of three: 2 images make 3 slots and 1 row, 4 images make 5 slots and 2
		// rows, 9 images make 9 slots and 3 rows.
		if (rowCount < 4) {
			imageGrid.getLayoutParams().height = itemWidth;
			imageGrid.setRowCount(1);
			imageGrid.setColumnCount(3);
		} else if (rowCount >= 4 && rowCount <= 6) {
			imageGrid.getLayoutParams().height = itemWidth * 2;
			imageGrid.setRowCount(2);
			imageGrid.setColumnCount(3);
		} else {
			imageGrid.getLayoutParams().height = itemWidth * 3;
			imageGrid.setRowCount(3);
			imageGrid.setColumnCount(3);
		}

		for (int i = 0; i < imageViews.length; i++) {
			if (i < babyNews.getImageList().size()) {
				ViewGroup parent = (ViewGroup) imageViews[i].getParent();
				parent.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						String.format("file://%s", babyNews.getImageList().get(i)),
						imageViews[i], imageOptions);
			} else {
				imageViews[i].setImageDrawable(null);
				ViewGroup parent = (ViewGroup) imageViews[i].getParent();
				parent.setVisibility(View.GONE);
			}
		}

		// With fewer than nine images, the slot right after the last image shows the add tile,
		// whose index is the image count.
		if (babyNews.getImageList().size() < 9) {
			int position = babyNews.getImageList().size();
			imageViews[position].setImageResource(R.drawable.s1_selector_bkg_pic_add);
			ViewGroup parent = (ViewGroup) imageViews[position].getParent();
			parent.setVisibility(View.VISIBLE);
		}

		if (imageGrid.getVisibility() == View.GONE) {
			imageGrid.setVisibility(View.VISIBLE);
		}
	}

	private void resetForm() {
		// Images are redrawn first, then the text is cleared, and the voice row is hidden, which
		// also deletes the voice from the draft.
		refreshImages();
		contentEdit.setText(null);
		setVoiceVisible(View.GONE);
	}

	private void hideEmojiKeyboard() {
		phizButton.setImageResource(phizNormalResId);
		emojiKeyboard.setVisibility(View.GONE);
	}

	final void showKeyboard() {
		// The emoji panel is closed and the button icon reset before the editor takes focus and
		// the soft keyboard opens.
		hideEmojiKeyboard();
		contentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentEdit, 0);
	}

	void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The location client exists only after a lookup has started.
		if (locationClient != null) {
			locationClient.i();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back or menu closes an open emoji panel and consumes the key, so the screen stays open;
		// otherwise the base class handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
				&& emojiKeyboard.getVisibility() == View.VISIBLE) {
			hideEmojiKeyboard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The pending send is released, the callback reference is dropped, and voice playback is
		// stopped before the base teardown runs.
		cancelSend();
		sendListener = null;
		if (voicePlayer != null) {
			voicePlayer.stop();
			voicePlayer = null;
		}
		super.onDestroy();
	}

}
