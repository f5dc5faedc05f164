/*
 * Full-screen image viewer that pages through a list of remote image URLs or, when the intent has
 * no "urls" list, local file paths, with optional voice playback, rotation, saving and (local
 * only) deletion. initView reads the intent extras, picks remote or local mode, and builds
 * BabyPicturesPagerAdapter. The adapter keeps one page view per position in cachedViews, and
 * showPage loads that page's PhotoView through ImageLoader. Save and rotate act on the page at
 * currentPosition. Saving looks the shown bitmap up in ImageLoader's memory cache and hands it to
 * SaveImageTask on a background thread. In local mode finish returns the rotation and deletion
 * state to the caller.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.ImageProcessor;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.photoview.PhotoView;
import cc.kind.child.view.photoview.listener.PhotoViewListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片浏览控件
 * 
 */
public class BabyPicturesActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "<BabyPicturesActivity>";

	private ViewPager viewPager;						// 图片滑动控件
	TextView countView;	    						// 计数器

	/**
	 * Index into imageUrls that save, rotate and delete act on; it starts equal to startIndex.
	 */
	int currentPosition;								// 当前显示图片位置index

	private boolean fromLocal;							// 是否是查看本地图片
	ArrayList<String> imageUrls;						// 图片地址列表
	/**
	 * Set by the adapter constructor and cleared by the first instantiateItem call for startIndex,
	 * so the pre-created view is reused only once.
	 */
	private boolean firstItemPending;					// 首个页面是否使用预先创建的视图
	BabyPicturesPagerAdapter pagerAdapter;				// 图片适配器
	private AudioPlayer audioPlayer;					// 声音播放
	private String audioUrl;							// 声音地址
	private int audioTime;								// 声音时长
	private AudioViewHolder audioViewHolder;			// 当前声音UI持有者
	float screenWidth;									// 屏幕宽度
	int startIndex;	  									// 开始位置
	/**
	 * Screen width by screen height minus the status bar. It sizes each page's image view and is
	 * also part of the memory-cache key that saving looks up.
	 */
	private ImageSize imageSize;						// 图片大小

	private View topLeftView;							// 顶部左侧按钮
	private View topRightView;							// 顶部右侧按钮
	private View saveView;								// 图片保存按钮
	private View bottomView;							// 底部工具条
	View rotationSaveView;								// 旋转并保存按钮

	/**
	 * Source path to saved rotation degrees; filled by SaveImageTask for local images and read by
	 * finish.
	 */
	private Map<String, Float> rotationMap = new HashMap<String, Float>();	// 旋转角度记录
	private boolean deleted;							// 是否删除操作

	private PhotoViewListener photoListener = new PhotoTapListener(this);

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_baby_pictures);

		// Example: 1080x1920 pixels with a 72-pixel status bar gives an imageSize of 1080x1848.
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(this);
		screenWidth = metrics.widthPixels * 1.0f;
		// 屏幕宽高，减去状态栏高度
		int statusHeight = DisplayUtils.getStatusBarHeight(this);
		// A negative height from DisplayUtils is treated as no status bar, so the full screen
		// height is used.
		if (statusHeight < 0) {
			// 没有发现状态栏,默认高度0
			statusHeight = 0;
		}
		imageSize = new ImageSize(metrics.widthPixels, metrics.heightPixels - statusHeight);
		viewPager = (ViewPager) findViewById(R.id.baby_pictures_vp);
		countView = (TextView) findViewById(R.id.baby_pictures_tv_counts);
		rotationSaveView = findViewById(R.id.baby_pictures_rotation_save);
		imageUrls = getIntent().getStringArrayListExtra("urls");
		startIndex = getIntent().getIntExtra("index", 0);
		audioUrl = getIntent().getStringExtra("audioUrl");
		audioTime = getIntent().getIntExtra("audioTime", 0);
		// 音频地址和时长有效
		if (!StringUtils.isEmpty(audioUrl) && audioTime > 0) {
			TypedArray typedArray = obtainStyledAttributes(R.styleable.homeAttrs);
			audioPlayer = new AudioPlayer(getApplicationContext(),
					typedArray.getResourceId(29, 0),
					typedArray.getResourceId(30, 0),
					false);
			typedArray.recycle();
			audioViewHolder = new AudioViewHolder();
			audioViewHolder.view_voice = findViewById(R.id.baby_pictures_ll_voice);
			audioViewHolder.view_voice.setVisibility(View.VISIBLE);
			audioViewHolder.pb_audio = (ProgressBar) findViewById(R.id.baby_pictures_pb_progress);
			audioViewHolder.iv_audio = (ImageView) findViewById(R.id.baby_pictures_iv_voice);
			audioViewHolder.tv_audio_time = (TextView) findViewById(R.id.baby_pictures_tv_musictime);
			audioPlayer.play(audioUrl, audioTime, audioViewHolder);
		}

		bottomView = findViewById(R.id.baby_pictures_bottom);
		// Without a "urls" extra the screen switches to local mode and rereads both the list and
		// the start position from the local-mode keys.
		if (imageUrls == null) {
			// 查看本地图片
			fromLocal = true;
			topLeftView = findViewById(R.id.common_view_top_tv_left);
			topRightView = findViewById(R.id.common_view_top_tv_right);
			saveView = findViewById(R.id.baby_pictures_save);
			saveView.setVisibility(View.GONE);

			View delView = findViewById(R.id.baby_pictures_del);
			delView.setVisibility(View.VISIBLE);
			delView.setOnClickListener(BabyPicturesActivity.this);
			topLeftView.setOnClickListener(BabyPicturesActivity.this);
			topRightView.setOnClickListener(BabyPicturesActivity.this);
			imageUrls = getIntent().getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE");
			startIndex = getIntent()
							.getIntExtra("INTENT_EXTRA_KEY_POSITION", 0);
		}

		// The bottom tool bar shows unless the caller passes KEY_SHOW as false.
		boolean show = getIntent().getBooleanExtra("KEY_SHOW", true);
		if (show) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}

		currentPosition = startIndex;
		// With a null or empty list no adapter is made and pagerAdapter stays null, which the save
		// and rotate handlers check for.
		if (imageUrls != null && imageUrls.size() > 0) {
			// The counter is 1-based: startIndex 2 in a list of 5 shows "3/5".
			countView.setText(new StringBuilder(String.valueOf(startIndex + 1)).append("/").append(imageUrls.size()).toString());
			pagerAdapter = new BabyPicturesPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(startIndex, true);
			// This can load the first image right away because the adapter constructor already put
			// the start page view into cachedViews.
			pagerAdapter.showPage(startIndex);
			if (fromLocal) {
				viewPager.postDelayed(new PicturesLoadRunnable(this), 50);
			}
		}

		return TransitionType.TYPE_LEFT_IN_RIGHT_OUT;

	}

	@Override
	protected void setListener() {
		findViewById(R.id.baby_pictures_ll_voice).setOnClickListener(this);
		findViewById(R.id.baby_pictures_save).setOnClickListener(this);
		findViewById(R.id.baby_pictures_rotation).setOnClickListener(this);
		rotationSaveView.setOnClickListener(this);
		viewPager
			.setOnPageChangeListener(new PicturesPageChangeListener(BabyPicturesActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 页面关闭
			case R.id.common_view_top_tv_left:
				finish();
				break;
				// 点击保存图片
			case R.id.baby_pictures_save:
				// The button is disabled only around the call. saveCurrentImage just starts a
				// background task, so the button is re-enabled almost at once.
				v.setEnabled(false);
				if (pagerAdapter != null) {
					pagerAdapter.saveCurrentImage();
				}
				v.setEnabled(true);
				break;
			// 图片删除
			case R.id.baby_pictures_del:
				// The entry at currentPosition is removed. An empty list closes the screen, and
				// because deleted is true, finish still returns a result.
				deleted = true;
				imageUrls.remove(currentPosition);
				if (imageUrls.size() == 0) {
					finish();
					return;
				}
				// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
				// rebuild its pages for the shortened list.
				pagerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(currentPosition, true);
				// When the position is above 0, the counter and page refresh is deferred 50 ms. At
				// 0 it is done here: deleting the first of 3 images shows "1/2" and loads the new
				// first image.
				if (currentPosition > 0) {
					viewPager.postDelayed(new PicturesRefreshRunnable(this), 50);
				} else if (currentPosition == 0) {
					countView.setText(new StringBuilder(String.valueOf(currentPosition + 1)).append("/").append(imageUrls.size()).toString());
					pagerAdapter.showPage(currentPosition);
				}
				break;
			// 图片旋转
			case R.id.baby_pictures_rotation:
				if (pagerAdapter != null) {
					pagerAdapter.rotateCurrentImage();
				}
				// In local mode the first rotation fades in the rotate-and-save button over 300
				// ms. Later rotations leave it as it is.
				if (fromLocal && rotationSaveView.getVisibility() == View.GONE) {
					rotationSaveView.setVisibility(View.VISIBLE);
					AlphaAnimation animation = new AlphaAnimation(0, 1);
					animation.setDuration(300);
					rotationSaveView.startAnimation(animation);
				}
				break;
			// 旋转并保存按钮
			case R.id.baby_pictures_rotation_save:
				// The button fades out over 300 ms while the rotated image is saved.
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setAnimationListener(new SaveAnimationListener(BabyPicturesActivity.this));
				animation.setDuration(300);
				rotationSaveView.startAnimation(animation);
				v.setEnabled(false);
				if (pagerAdapter != null) {
					pagerAdapter.saveCurrentImage();
				}
				v.setEnabled(true);
				break;
			// 声音播放
			case R.id.baby_pictures_ll_voice:
				if (audioPlayer != null && audioViewHolder != null) {
					audioPlayer.play(audioUrl, audioTime, audioViewHolder);
				}
				break;
		}
	}

	@Override
	public void finish() {
		// A result is set only in local mode and only when any saved rotation is nonzero or an
		// image was deleted. It carries the rotation flag and the remaining list.
		if (fromLocal) {
			boolean hasRotation = false;
			for (String key : rotationMap.keySet()) {
				if (rotationMap.get(key) != 0.0f) {
					hasRotation = true;
					break;
				}
			}
			if (hasRotation || deleted) {
				Intent intent = new Intent();
				intent.putExtra("INTENT_EXTRA_KEY_HAS_ROTATION_IMAGE", hasRotation);
				intent.putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED",
												imageUrls);
				setResult(Activity.RESULT_OK, intent);
			}
		}

		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Voice playback is stopped whenever the screen leaves view.
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	/**
	 * Page views are kept by position in cachedViews so that save, rotate and showPage can find a
	 * page's PhotoView, which they take as the page's first child.
	 */
	public class BabyPicturesPagerAdapter extends PagerAdapter {

		final BabyPicturesActivity activity = BabyPicturesActivity.this;

		/**
		 * Entries are replaced when a position is instantiated again and are never removed in
		 * destroyItem.
		 */
		private SparseArray<ViewGroup> cachedViews = new SparseArray<ViewGroup>();

		/**
		 * Pre-inflates the page for startIndex and sizes its image view to imageSize. This lets
		 * showPage load the first image before the pager has built any page.
		 */
		public BabyPicturesPagerAdapter() {
			// pre-create the page view for the start position
			ViewGroup pageView = (ViewGroup) View.inflate(BabyPicturesActivity.this, R.layout.activity_baby_pictures_pageritem, null);
			View iv = (View) pageView.findViewById(R.id.baby_pictures_pageritem_iv_img);
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			if (params != null) {
				params.width = imageSize.getWidth();
				params.height = imageSize.getHeight();
			}
			cachedViews.put(startIndex, pageView);
			firstItemPending = true;
		}

		@Override
		public int getCount() {
			return imageUrls != null ? imageUrls.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that every page is stale on notifyDataSetChanged,
			// which the delete handler relies on to rebuild the pages.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Removes the view cached for a position from the pager, passing null when nothing is
		 * cached there.
		 */
		public void destroyPosition(int position) {
			destroyItem(viewPager, position, cachedViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// No image is loaded here; showPage fills a page once its view is cached.
			ViewGroup pageView = null;
			// Only the call for startIndex may reuse the pre-created view, whichever page the pager
			// builds first; other positions get a fresh view.
			if (firstItemPending && position == startIndex) {
				firstItemPending = false;
				pageView = cachedViews.get(position);
				if (pageView == null) {
					pageView = (ViewGroup) View.inflate(BabyPicturesActivity.this, R.layout.activity_baby_pictures_pageritem, null);
					View iv = (View) pageView.findViewById(R.id.baby_pictures_pageritem_iv_img);
					ViewGroup.LayoutParams params = iv.getLayoutParams();
					if (params != null) {
						params.width = imageSize.getWidth();
						params.height = imageSize.getHeight();
					}
					cachedViews.put(position, pageView);
				}
			} else {
				pageView = (ViewGroup) View.inflate(BabyPicturesActivity.this, R.layout.activity_baby_pictures_pageritem, null);
				View iv = (View) pageView.findViewById(R.id.baby_pictures_pageritem_iv_img);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				if (params != null) {
					params.width = imageSize.getWidth();
					params.height = imageSize.getHeight();
				}
				cachedViews.put(position, pageView);
			}
			view.addView(pageView);
			return pageView;
		}

		/**
		 * 图片保存
		 */
		public void saveCurrentImage() {
			// Saving needs a cached page view, an album directory, a valid currentPosition and a
			// live bitmap in the memory cache. If any is missing it stops without a message,
			// except for the missing-directory toast.
			ViewGroup viewGroup = cachedViews.get(currentPosition);
			if (viewGroup != null) {
				// 系统相册目录
				String dirPath = SDcardUtils.getSystemPhotoPath(getApplicationContext());
				if (StringUtils.isEmpty(dirPath)) {
					// 本机不存在相册图片文件夹，保存失败
					ToastUtils.showShortToast(BabyPicturesActivity.this, R.string.c_msg_17);
					return;
				}
				PhotoView photoView = (PhotoView) viewGroup.getChildAt(0);
				if (photoView != null && imageUrls != null && currentPosition >= 0
					&& currentPosition < imageUrls.size()) {
					String fullCacheKey = null;
					if (fromLocal) {
						fullCacheKey = String.format("file://%s",
								imageUrls.get(currentPosition));
					} else {
						fullCacheKey = imageUrls.get(currentPosition);
					}
					String cacheKey = MemoryCacheUtils.generateKey(fullCacheKey, imageSize);
					// generateKey appends the size to the URI, so for a key such as
					// "uri_1080x1848" the suffix is "_1080x1848".
					String sizeSuffix = cacheKey.substring(fullCacheKey.length());
					// A remote page shows the signed address (StringUtils.makeToUpyunKey), so its key holds the signature.
					for (String key : fromLocal ? new ArrayList<String>() : ImageLoader.getInstance().getMemoryCache().keys()) {
						// The last matching key wins. If no key matches, the unsigned key is kept
						// and the lookup below may find no bitmap.
						cacheKey = key.startsWith(fullCacheKey + "?_upt=") && key.endsWith(sizeSuffix) ? key : cacheKey;
					}
					Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
					if (bitmap != null && !bitmap.isRecycled()) {
						String url = imageUrls.get(currentPosition);
						if (!StringUtils.isEmpty(url)) {
							float rotationDegree = photoView.getRotationDegree();
							if (LogUtils.DEBUG) {
								LogUtils.d(TAG, "rotationDegree=====>" + rotationDegree);
							}
							// The PhotoView's current degree is passed so that the saved file
							// matches what is on screen.
							new SaveImageTask(url, dirPath, cacheKey, fullCacheKey, rotationDegree).start(new Void[] {});
						}
					}
				}
			}
		}

		/**
		 * 图片旋转
		 */
		public void rotateCurrentImage() {
			ViewGroup viewGroup = cachedViews.get(currentPosition);
			if (viewGroup != null) {
				PhotoView photoView = (PhotoView) viewGroup.getChildAt(0);
				// Each call turns the shown page by 90 degrees. Saving later reads the degree back
				// from getRotationDegree.
				photoView.rotate(90.0f);
			}
		}

		/**
		 * Hides the rotate-and-save button, attaches photoListener and loads the image: local
		 * files use thumbnail options, remote ones use the signed URL with default options and a
		 * progress listener. It does nothing for a position with no cached view.
		 */
		public void showPage(int position) {
			ViewGroup viewGroup = cachedViews.get(position);
			if (viewGroup != null) {
				rotationSaveView.setVisibility(View.GONE);
				PhotoView photoView = (PhotoView) viewGroup.getChildAt(0);
				photoView.setListener(photoListener);
				if (fromLocal) {
					ImageLoader.getInstance().displayImage("file://" + imageUrls.get(position),
							photoView,
							ComponentHolder.getComponent().getImageOptions().getThumbnailOptions(),
							new BabyPicturesImageListener(BabyPicturesPagerAdapter.this));
				} else {
					ImageLoader.getInstance().displayImage(
							StringUtils.makeToUpyunKey(imageUrls.get(position)),
							photoView,
							ComponentHolder.getComponent().getImageOptions().getDefaultOptions(),
							new BabyPicturesLoadingListener(BabyPicturesPagerAdapter.this),
							new BabyPicturesProgressListener(BabyPicturesPagerAdapter.this));
				}
			}
		}

		private class SaveImageTask extends BaseTask<Void, Void, Boolean> {

			private String sourcePath;	// 资源路径

			private String targetDir; 	// 目标路径

			private String cacheKey;	// 图片缓存key

			/**
			 * The unsized key base, used to drop every cached size of the image after a local
			 * rotation.
			 */
			private String keyPrefix;	// 内存缓存key前缀

			private float rotationDegree;	// 旋转角度

			public SaveImageTask(String sourcePath, String targetDir, String cacheKey,
					String keyPrefix, float rotationDegree) {
				this.sourcePath = sourcePath;
				this.targetDir = targetDir;
				this.cacheKey = cacheKey;
				this.keyPrefix = keyPrefix;
				this.rotationDegree = rotationDegree;
			}

			@Override
			protected void onPreExecute() {
				// The loading dialog comes from the base activity and is dismissed in
				// onSaveFinished.
				if (mLoadDialogManager != null) {
					mLoadDialogManager.setMessage(R.string.c_general_ui_115);
					mLoadDialogManager.show();
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return saveImage(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onSaveFinished(result);
			}

			protected void onSaveFinished(Boolean result) {
				// cancel dialog
				if (mLoadDialogManager != null) {
					mLoadDialogManager.dismiss();
				}
			}

			protected Boolean saveImage(Void... params) {
				// In local mode nothing is written unless the rotation is nonzero. The rotated
				// bitmap overwrites the source file, and the degree is recorded for finish.
				if (fromLocal) {
					File sourceFile = new File(sourcePath);
					if (rotationDegree != 0) {
						rotationMap.put(sourcePath, rotationDegree);
						// 旋转并保存
						Bitmap cacheBitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
						if (cacheBitmap == null || cacheBitmap.isRecycled()) {
							return false;
						}
						ImageProcessor processor = new ImageProcessor(LogUtils.DEBUG);
						processor.rotateAndSave(cacheBitmap, rotationDegree, sourceFile);
						// 保存完成，清除内存缓存中的该图片
						Collection<String> keys = ImageLoader.getInstance().getMemoryCache().keys();
						if (keys != null && keys.size() > 0) {
							ArrayList<String> removeKeys = new ArrayList<String>();
							for (String key : keys) {
								if (key.startsWith(keyPrefix)) {
									removeKeys.add(key);
								}
							}
							if (removeKeys.size() > 0) {
								for (String key : removeKeys) {
									ImageLoader.getInstance().getMemoryCache().remove(key);
								}
								removeKeys.clear();
							}
							// 清除本地缩略图缓存
							File file = processor.getThumbnailFile(getApplicationContext(),
									sourcePath);
							if (file != null && file.exists()) {
								file.delete();
							}
							ComponentHolder
							.getComponent().getDbManager().deleteUploadPath(processor.getThumbnailName(sourcePath));
						}
						ToastUtils.showLongToastOnUI(BabyPicturesActivity.this,
								R.string.c_msg_18);
					}
				} else {
					// The file name is the text after the last "/": "a/b.jpg" gives "b.jpg". A
					// path with no "/" fails.
					int index = sourcePath.lastIndexOf("/");
					if (index == -1) {
						return false;
					}
					String fileName = sourcePath.substring(index + 1);
					File target = new File(targetDir);
					if (!target.exists()) {
						target.mkdirs();
					}
					File targetFile = new File(targetDir, fileName);
					Bitmap cacheBitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
					if (cacheBitmap == null || cacheBitmap.isRecycled()) {
						return false;
					}
					ImageProcessor processor = new ImageProcessor(LogUtils.DEBUG);
					// An unrotated image is saved at quality 100. A rotated one is saved through
					// rotateAndSave.
					if (rotationDegree == 0) {
						processor.saveBitmap(cacheBitmap, targetFile, 100, false);
					} else {
						processor.rotateAndSave(cacheBitmap, rotationDegree, targetFile);
					}
					// Only a file that actually exists is indexed into the system gallery and
					// announced with the album path.
					if (targetFile.exists()) {
						SystemDao.indexImage(getApplicationContext(), targetFile);
						ToastUtils
						.showLongToastOnUI(
								BabyPicturesActivity.this,
								String.format(
										getString(R.string.c_msg_19),
										new File(targetDir)
										.getAbsolutePath()));
					}
				}
				// True is also returned when a local image had zero rotation and nothing was
				// written.
				return true;
			}

		}

	}
}
