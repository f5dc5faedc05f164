/*
 * Lets the user pick up to a limit of local images from a grid, one directory at a time, or take a
 * new photo, and returns the chosen paths to the caller. fillData reads the limit and any
 * preselected paths, then starts LoadImageDirsTask, which is expected to fill dirs, dirImages and
 * imagesInDir and to attach pictureAdapter. Grid cell clicks go through onClick, which reads the
 * path and view holder that getView stored as tags on each cell. The directory picker (request
 * 205), the preview screen (206) and the camera all report back through onActivityResult. finish
 * returns selectedImages only when hasRotatedResult is set.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.LocalImage;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.ResourcesUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectLocalPictureActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
	
	/**
	 * Selection limit used when the starting intent carries no "maxSize" extra.
	 */
	private static final int DEFAULT_MAX_SIZE = 9;
	
	GridView gridView;
	PictureGridAdapter pictureAdapter;
	/**
	 * Held so that inner classes and helpers can use the activity without a qualified this.
	 */
	private Activity activity = this;
	private int themeColor;
	private int themeBackground;
	/**
	 * Decides whether finish() sets RESULT_OK with the selection; the OK button and a changed
	 * selection coming back from another screen set it.
	 */
	private boolean hasRotatedResult;
	private TextView titleView;
	private TextView previewView;
	private TextView okView;
	private int maxSize = DEFAULT_MAX_SIZE;
	/**
	 * Paths the user has chosen, in the order they were picked; the same list is sent to the
	 * preview screen and returned to the caller.
	 */
	private ArrayList<String> selectedImages;
	/**
	 * Backing list for the grid; selecting a directory replaces it with that directory's list from
	 * dirImages, so changes to it also change that map entry.
	 */
	ArrayList<String> imagesInDir = new ArrayList<String>();
	/**
	 * Image paths for each directory, keyed by directory path, matching LocalImage.getDirPath().
	 */
	Map<String, ArrayList<String>>	dirImages = new HashMap<String, ArrayList<String>>();
	ArrayList<LocalImage> dirs = new ArrayList<LocalImage>();
	/**
	 * Index in dirs of the directory that camera shots land in; it stays -1 until the first camera
	 * result finds that directory by path.
	 */
	private int currentDirIndex = -1;
	/**
	 * Target file of the pending camera capture, read again when the camera result arrives.
	 */
	private File cameraFile;
	
	/** 
	 * 布局初始化. 
	 */
	@Override
	protected TransitionType initView() {
		// The style holds the accent color and the background resource. Both fall back to 0 when
		// the theme does not define them.
		TypedArray attrs = obtainStyledAttributes(R.styleable.myWalletAttrs);
		themeColor = attrs.getColor(R.styleable.myWalletAttrs_select_local_picture_text_color, 0);
		themeBackground = attrs.getResourceId(R.styleable.myWalletAttrs_select_local_picture_text_bkg, 0);
		attrs.recycle();
		// The theme attributes are read before the layout is inflated, and the views below can
		// only be found after this call.
		setContentView(R.layout.activity_select_local_picture);
		titleView = (TextView) findViewById(R.id.common_view_top_tv_title);
		titleView.setText(R.string.c_general_ui_92);
		TextView leftTxt = (TextView) findViewById(R.id.common_view_top_tv_left);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
		// its intrinsic minimum size first.
		Drawable drawable = activity.getResources().getDrawable(R.drawable.btn_top_left);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		leftTxt.setCompoundDrawables(drawable,null,null,null);
		leftTxt.setText(R.string.c_general_ui_102);
		leftTxt.setOnClickListener(this);
		TextView rightTxt = (TextView) findViewById(R.id.common_view_top_tv_right);
		rightTxt.setText(R.string.c_general_ui_2);
		rightTxt.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.select_local_picture_gv);
		previewView = (TextView) findViewById(R.id.select_local_picture_tv_preview);
		okView = (TextView) findViewById(R.id.select_local_picture_tv_ok);
		return TransitionType.TYPE_BOTTOM_OUT;
	}
	
	@Override
	protected void onDestroy() {
		// Each collection is checked for null first, so running this teardown a second time does
		// nothing harmful.
		if (imagesInDir != null) {
			imagesInDir.clear();
			imagesInDir = null;
		}
		if (selectedImages != null) {
			selectedImages.clear();
			selectedImages = null;
		}
		if (dirImages != null) {
			dirImages.clear();
			dirImages = null;
		}
		if (dirs != null) {
			dirs.clear();
			dirs = null;
		}
		pictureAdapter = null;
		gridView = null;
		super.onDestroy();
	}

	

	/** 
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		super.setListener();
		previewView.setOnClickListener(this);
		okView.setOnClickListener(this);
		// The shared scroll listener pauses image loading while the grid is being scrolled.
		gridView.setOnScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
	}

	@Override
	public void finish() {
		if (hasRotatedResult) {
			Intent data = new Intent();
			data.putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED", selectedImages);
			this.setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			Intent intent = new Intent(activity, SelectLocalPhotoActivity.class);
			// The directory list goes to the picker, which is expected to send back the chosen
			// LocalImage under the same key with request 205.
			intent.putExtra("INTENT_EXTRA_KEY_DATA", dirs);
			IntentUtils.startActivityForResult(activity, intent, 205, TransitionType.TYPE_LEFT_IN);
			break;
		case R.id.common_view_top_tv_right:
			// Cancel clears the flag, so finish() leaves the result unset and the caller gets
			// RESULT_CANCELED.
			hasRotatedResult = false;
			finish();
			break;
		case R.id.select_local_picture_tv_preview:
			// With no selection the preview and OK buttons ignore clicks; updateBottomButtons
			// greys them out to match.
			if (selectedImages.size() > 0) {
				intent = new Intent(activity, BabyPicturesActivity.class);
				intent.putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE", selectedImages);
				IntentUtils.startActivityForResult(activity, intent, 206, TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
			}
			break;
		case R.id.select_local_picture_tv_ok:
			if (selectedImages.size() > 0) {
				hasRotatedResult = true;
				finish();
			}
			break;
		case R.id.select_local_picture_item_root:
			Object pathTag = v.getTag(R.id.tag_second);
			Object holderTag = v.getTag(R.id.tag_three);
			// Both tags are set in getView, so only grid cells pass this check.
			if (pathTag != null && pathTag instanceof String && holderTag != null && holderTag instanceof PictureGridAdapter.PictureViewHolder) {
				String imagePath = (String) pathTag;
				// A path equal to this string resource marks the camera tile and not a real file.
				if (getString(R.string.c_general_ui_60).equals(imagePath)) {
					// A cache folder under external storage is required; if it is unavailable a
					// toast is shown and nothing is launched.
					String photoDir = SDcardUtils.checkSDcardAndGetCachePath(activity, "/photos");
					if (StringUtils.isEmpty(photoDir)) {
						ToastUtils.showShortToast(activity, R.string.c_msg_17);
						break;
					}
					// Millisecond timestamp names keep successive shots from overwriting each
					// other. The same file is checked again when REQUEST_CAMERA returns.
					cameraFile = new File(photoDir, "" + System.currentTimeMillis() + ".jpg");
					IntentUtils.openCamera(activity, cameraFile);
				} else {
					PictureGridAdapter.PictureViewHolder vh = (PictureGridAdapter.PictureViewHolder) holderTag;
					File file = new File(imagePath);
					if (file.exists()) {
						// Tapping a selected image removes it. Otherwise it is added only while
						// the count is below maxSize: with the default of 9, the tenth tap shows
						// the limit toast and changes nothing.
						if (selectedImages.contains(imagePath)) {
							selectedImages.remove(imagePath);
							vh.flagView.setVisibility(View.GONE);
							vh.image.setAlpha(255);
						} else if (selectedImages.size() >= maxSize) {
							ToastUtils.showShortToast(activity, String.format(getString(R.string.c_senddt_msg_10), maxSize));
						} else {
							selectedImages.add(imagePath);
							vh.flagView.setVisibility(View.VISIBLE);
							vh.image.setAlpha(100);
						}
						updateBottomButtons();
					} else {
						ToastUtils.showLongToast(activity, R.string.c_msg_21);
						// The file is gone from disk, so its stale media entry is removed.
						SystemDao.deleteImage(activity, imagePath);
					}
				}
			}

		default:
			break;
		}
	}

	/**
	 * Both buttons use the theme color and background while anything is selected, and OK shows the
	 * count, e.g. three picks give the label followed by "(3)"; with an empty selection both fall
	 * back to grey.
	 */
	private void updateBottomButtons() {
		if (selectedImages.size() > 0) {
			previewView.setTextColor(ResourcesUtils.setTextViewTextColorSelector(activity, themeColor, getResources().getColor(R.color.white)));
			okView.setTextColor(ResourcesUtils.setTextViewTextColorSelector(activity, themeColor, getResources().getColor(R.color.white)));
			previewView.setBackgroundResource(themeBackground);
			okView.setBackgroundResource(themeBackground);
			okView.setText(getString(R.string.c_general_ui_83) + "(" + selectedImages.size() + ")");
		} else {
			previewView.setTextColor(getResources().getColor(R.color.color_select_local_picture_text));
			okView.setTextColor(getResources().getColor(R.color.color_select_local_picture_text));
			previewView.setBackgroundResource(R.drawable.shape_bkg_white_border_gray);
			okView.setBackgroundResource(R.drawable.shape_bkg_white_border_gray);
			okView.setText(R.string.c_general_ui_83);
		}
	}

	/** 
	 * 填充数据.
	 */
	@Override
	protected void fillData() {
		// The caller may pass a limit under "maxSize" and an earlier selection under the same key
		// this screen returns.
		maxSize = getIntent().getIntExtra("maxSize", DEFAULT_MAX_SIZE);
		selectedImages = getIntent().getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
		// Buttons are refreshed only for a passed-in selection, because an empty new list already
		// matches the grey layout state.
		if (selectedImages == null) {
			selectedImages = new ArrayList<String>();
		} else {
			updateBottomButtons();
		}
		LoadImageDirsTask dirTask = new LoadImageDirsTask(this);
		dirTask.start(new Void[0]);
	}
	
	public class PictureGridAdapter extends BaseAdapter {
		
		/**
		 * Cell edge length in pixels; it must be set before cells are inflated, because getView
		 * applies it only to new views.
		 */
		private int itemSize;
		/**
		 * Thumbnails use RGB_565 and memory caching only, and a bordered shape fills empty,
		 * loading and failed cells.
		 */
		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.cacheInMemory(true)  //内存缓存
		.cacheOnDisk(false)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.shape_border_blue) // resource or drawable
		.showImageOnLoading(R.drawable.shape_border_blue) // resource or drawable
		.showImageOnFail(R.drawable.shape_border_blue) // resource or drawable
		.build();
		
		public PictureGridAdapter() {
			super();		
		}
		
		public int getItemSize() {
			return itemSize;
		}

		public void setItemSize(int itemSize) {
			this.itemSize = itemSize;
		}

		@Override
		public int getCount() {
			// Returns zero while the list is null, e.g. after onDestroy or when a picked directory
			// has no map entry.
			return imagesInDir != null ? imagesInDir.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return imagesInDir.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			PictureViewHolder vh;
			// Recycled cells reuse the holder stored under tag_first; only new cells get the size
			// and holder set up.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_local_picture_item, parent, false);
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (lp != null) {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = getItemSize();
					convertView.setLayoutParams(lp);
				}				
				vh = new PictureViewHolder();
				vh.image = (ImageView) convertView.findViewById(R.id.select_local_picture_item_iv_img);
				ViewGroup.LayoutParams vlp = vh.image.getLayoutParams();
				if (vlp != null) {
					vlp.width = getItemSize();
					vlp.height = getItemSize();
				}
				vh.flagView = (ImageView) convertView.findViewById(R.id.select_local_picture_item_iv_flag);
				vh.firstView = (ImageView) convertView.findViewById(R.id.select_local_picture_item_iv_fist);
				convertView.setTag(R.id.tag_first, vh);
			} else {
				vh = (PictureViewHolder) convertView.getTag(R.id.tag_first);
			}	
			// The camera tile is drawn only when the first entry is the marker string; it shows
			// the camera icon and no selection flag.
			if (position == 0 && getString(R.string.c_general_ui_60).equals(imagesInDir.get(position))) {
				vh.flagView.setVisibility(View.GONE);
				vh.firstView.setVisibility(View.VISIBLE);
			} else {
				ImageLoader.getInstance().displayImage(String.format("file://%s", imagesInDir.get(position)), vh.image, displayOptions);
				if (selectedImages.contains(imagesInDir.get(position))) {
					vh.flagView.setVisibility(View.VISIBLE);
					vh.image.setAlpha(150);
				} else {
					vh.flagView.setVisibility(View.GONE);
					vh.image.setAlpha(255);
				}	
				vh.firstView.setVisibility(View.GONE);
			}
			// These tags are read back in onClick to find the path and to flip the cell's flag and
			// alpha without a rebind.
			convertView.setTag(R.id.tag_second, imagesInDir.get(position));
			convertView.setTag(R.id.tag_three, vh);
			convertView.setOnClickListener(SelectLocalPictureActivity.this);
			return convertView;
		}
		
		class PictureViewHolder {
			ImageView image;
			ImageView flagView;
			ImageView firstView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Directory picker result: the grid switches to that directory's list and the memory cache
		// is cleared so old thumbnails are dropped.
		case 205:
			if (data != null) {
				Serializable extra = data.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
				if (extra != null && extra instanceof LocalImage) {
					ImageLoader.getInstance().clearMemoryCache();
					LocalImage localDir = (LocalImage) extra;					
					titleView.setText(localDir.getDirName());
					imagesInDir = dirImages.get(localDir.getDirPath());
					if (pictureAdapter != null) { 
						pictureAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 206:
			break;
		// A new shot is indexed into the media store and placed at position 1, just after the
		// camera tile at position 0. The count and cover image are updated for the first directory
		// entry and for the directory that holds the file.
		case IntentUtils.REQUEST_CAMERA:
			if (cameraFile != null && cameraFile.exists()) {
				SystemDao.indexImage(getApplicationContext(),  cameraFile);
				imagesInDir.add(1, cameraFile.getAbsolutePath());
				if (dirs.size() > 0) {
					dirs.get(0).setCount(dirs.get(0).getCount() + 1);
					dirs.get(0).setFirstImagePath(cameraFile.getAbsolutePath());
				}
				String dir = cameraFile.getParent();
				ArrayList<String> images = dirImages.get(dir);
				if (images != null) {
					images.add(0, cameraFile.getAbsolutePath());
				}
				// When currentDirIndex is not yet valid, dirs is searched for the entry whose path
				// equals the photo's parent folder, and that index is kept for later shots.
				if (currentDirIndex > -1 && currentDirIndex < dirs.size()) {
					dirs.get(currentDirIndex).setCount(dirs.get(currentDirIndex).getCount() + 1);
					dirs.get(currentDirIndex).setFirstImagePath(cameraFile.getAbsolutePath());
				} else {
					for (int k = 0; k < dirs.size(); k++) {
						if (dir.equals(dirs.get(k).getDirPath())) {
							currentDirIndex = k;
							dirs.get(k).setCount(dirs.get(k).getCount() + 1);
							dirs.get(k).setFirstImagePath(cameraFile.getAbsolutePath());
							break;
						}
					}
				}
				if (pictureAdapter != null) {
					pictureAdapter.notifyDataSetChanged();
				}
			}
			// Camera and unknown results return here, so only 205 and 206 reach the selection sync
			// below.
			return;
		default:
			return;
		}
		// 目录选择与预览返回后同步选中的图片
		if (data != null) {
			// The other screen may report that it rotated images, which alone is enough to return
			// the selection and redraw the grid.
			hasRotatedResult = data.getBooleanExtra("INTENT_EXTRA_KEY_HAS_ROTATION_IMAGE", false);
			
			ArrayList<String> selectedPicturePaths = data.getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
			if (selectedPicturePaths != null) {
				// Only the sizes are compared, so a returned list of the same length with
				// different paths does not replace the current selection.
				if (selectedImages.size() != selectedPicturePaths.size()) {
					hasRotatedResult = true;
					selectedImages.clear();
					selectedImages.addAll(selectedPicturePaths);
					updateBottomButtons();
				}
			}
			if (hasRotatedResult && pictureAdapter != null) {
				pictureAdapter.notifyDataSetChanged();
			}
		}
	}
}
