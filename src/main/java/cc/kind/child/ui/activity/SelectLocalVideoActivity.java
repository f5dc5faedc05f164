/*
 * Shows device videos in a grid and lets the user choose one to preview or return to the caller.
 * LoadVideoListTask fills videos, and VideoItemClickListener handles cell taps; both come from
 * fillData and setListener and are expected to manage videoAdapter and selectedVideos. The preview
 * and OK buttons act only on the first selected video. onActivityResult adds a video picked with
 * request 235 to the list after a length check.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.VideoSelectAdapter;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.ResourcesUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectLocalVideoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Default number of videos that may be selected when the intent has no "maxSize" extra.
	 */
	private static final int DEFAULT_MAX_COUNT = 1;	
	private TextView titleView;
	GridView gridView;
	private TextView previewView;
	private TextView okView;
	private int themeColor;
	private int themeBackground;
	VideoSelectAdapter videoAdapter;
	List<VideoInfo> videos = new ArrayList<VideoInfo>();
	ArrayList<VideoInfo> selectedVideos = new ArrayList<VideoInfo>();
	/**
	 * Selection limit, read from the "maxSize" extra in fillData.
	 */
	int maxCount = DEFAULT_MAX_COUNT;

	/** 
	 *  布局初始化. 
	 * @see BaseActivity#initView() 
	 */ 
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_select_local_picture);
		titleView = (TextView) findViewById(R.id.common_view_top_tv_title);
		titleView.setText(R.string.c_video_ui_1);
		super.initTopLeftView(this);
		gridView = (GridView) findViewById(R.id.select_local_picture_gv);
		previewView = (TextView) findViewById(R.id.select_local_picture_tv_preview);
		okView = (TextView) findViewById(R.id.select_local_picture_tv_ok);
		// The first two entries of the styleable give the accent color and the background
		// resource; both default to 0.
		TypedArray a = obtainStyledAttributes(R.styleable.myWalletAttrs);
		themeColor = a.getColor(0, 0);
		themeBackground = a.getResourceId(1, 0);
		a.recycle();
		return TransitionType.TYPE_BOTTOM_OUT;
	}
	
	/** 
	 *  数据填充. 
	 * @see BaseActivity#fillData() 
	 */ 
	@Override
	protected void fillData() {
		super.fillData();
		// The limit is read before the loading task starts.
		maxCount = getIntent().getIntExtra("maxSize", DEFAULT_MAX_COUNT);
		LoadVideoListTask task = new LoadVideoListTask(this);
		task.start();
	}

	/** 
	 *  设置监听事件. 
	 * @see BaseActivity#setListener() 
	 */ 
	@Override
	protected void setListener() {
		super.setListener();
		previewView.setOnClickListener(this);
		okView.setOnClickListener(this);
		gridView.setOnScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
		// Item clicks, not per-cell listeners, drive selection here, and this listener gets the
		// activity.
		gridView.setOnItemClickListener(new VideoItemClickListener(this));
	}
	
	/**
	 * Same greyed-out versus themed button logic as the picture picker, with the count taken from
	 * selectedVideos.
	 */
	final void updateBottomButtons() {
		if (selectedVideos.size() > 0) {
			previewView.setTextColor(ResourcesUtils.setTextViewTextColorSelector(this, themeColor, getResources().getColor(R.color.white)));
			okView.setTextColor(ResourcesUtils.setTextViewTextColorSelector(this, themeColor, getResources().getColor(R.color.white)));
			previewView.setBackgroundResource(themeBackground);
			okView.setBackgroundResource(themeBackground);
			okView.setText(new StringBuilder().append(getString(R.string.c_general_ui_83)).append("(").append(selectedVideos.size()).append(")").toString());
		} else {
			previewView.setTextColor(getResources().getColor(R.color.color_select_local_picture_text));
			okView.setTextColor(getResources().getColor(R.color.color_select_local_picture_text));
			previewView.setBackgroundResource(R.drawable.shape_bkg_white_border_gray);
			okView.setBackgroundResource(R.drawable.shape_bkg_white_border_gray);
			okView.setText(R.string.c_general_ui_83);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 235 with RESULT_OK is handled; the media row is found by querying the
		// returned content URI.
		if (resultCode == RESULT_OK && requestCode == 235 && data != null) {
			Uri selectedVideo = data.getData();
			if (selectedVideo != null) {
				Cursor cursor = getContentResolver().query(selectedVideo, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
					int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
					// Videos longer than 62 seconds (62000 ms) are refused with a toast, and the
					// cursor is closed before the early return.
					if (duration > 62 * 1000) {
						ToastUtils.showShortToast(R.string.c_video_msg_2);
						cursor.close();
						return;
					}
					if (!StringUtils.isEmpty(videoPath) && duration > 0) {
						if (videos.size() > 0) {
							// Milliseconds become whole seconds, capped at 60: 45300 ms gives 45,
							// and 61500 ms gives 61, which is capped to 60.
							duration = duration / 1000 > 60 ? 60 : duration / 1000;
							SystemDao.indexVideo(getApplicationContext(),  new File(videoPath));
							VideoInfo info = new VideoInfo();
							info.duration = duration;
							info.path = videoPath;
							// The video is added only when the list already has entries, and it
							// goes in at index 1, behind the first item.
							videos.add(1, info);
							if (videoAdapter != null) {
								videoAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				// This closes the cursor on every path that did not already close it above.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.select_local_picture_tv_preview:
			// Preview opens the player for the first selected video only.
			if (selectedVideos.size() > 0) {
				Intent intent = new Intent(this, VideoPlayerActivityNew.class);
				intent.putExtra("videoUrl", selectedVideos.get(0).path);
				IntentUtils.startActivity(this, intent, TransitionType.TYPE_NONE);
			}
			break;
		case R.id.select_local_picture_tv_ok:
			// The first selected video is returned under "INTENT_EXTRA_KEY_DATA" before the screen
			// closes.
			if (selectedVideos.size() > 0) {
				Intent data = new Intent();
				data.putExtra("INTENT_EXTRA_KEY_DATA", selectedVideos.get(0));
				this.setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
