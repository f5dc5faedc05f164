/*
 * Shows a grid of local image paths for picking up to nine photos, with the first cell drawn as a
 * special first tile. Each cell's path and its selection-mark view are stored as keyed tags, and
 * one shared click listener reads them back: the camera marker string opens the system camera, a
 * missing file is removed from the media store, and any other path toggles its membership in
 * checkList. checkList is the caller's list, so selections are visible to the caller as they
 * change.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectLocalPhotoAdapter extends CYBaseAdapter<String> {

	Activity activity;
	/**
	 * Used as each cell's height; set it before the grid inflates cells, since it is applied only
	 * when a view is created.
	 */
	private int maxWidth;
	/**
	 * Shared with the caller and changed in place by clicks.
	 */
	ArrayList<String> checkList;
	private DisplayImageOptions mNoCacheOnDiskOptions;
	

	public SelectLocalPhotoAdapter(Activity activity, List<String> list, ArrayList<String> checkList, TextView tv_total) {
		this.activity = activity;
		this.list = list;
		this.checkList = checkList;
		// Display options used for every image load in getView.
		mNoCacheOnDiskOptions = ComponentHolder.getComponent().getImageOptions().getThumbnailOptions();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (checkList != null) {
			// Clearing also empties the caller's list, since this is the same object passed to the
			// constructor.
			checkList.clear();
			checkList = null;
		}
		mNoCacheOnDiskOptions = null;
	}
	
	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent gives the view AbsListView.LayoutParams, which the cast
			// below relies on.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_local_picture_item, parent, false);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.select_local_picture_item_iv_img);
			holder.iv_flag = (ImageView) convertView.findViewById(R.id.select_local_picture_item_iv_flag);
			holder.iv_first = (ImageView) convertView.findViewById(R.id.select_local_picture_item_iv_fist);

			// 根据屏幕实际显示大小设置Item大小
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			params.width = AbsListView.LayoutParams.MATCH_PARENT;
			// Cells fill the column width and take maxWidth as height; with maxWidth 240 every
			// cell is 240 px tall.
			params.height = maxWidth;
			convertView.setLayoutParams(params);
			
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}

		// Position 0 loads no image and shows only the first-entry mark; its click takes the
		// camera branch if its list string equals the camera marker.
		if (position == 0) {
			holder.iv_flag.setVisibility(View.GONE);
			holder.iv_first.setVisibility(View.VISIBLE);
		} else {
			// 载入图片
			ImageLoader.getInstance().displayImage("file://" + list.get(position), holder.iv_img, mNoCacheOnDiskOptions);
			// 是否需要显示标志
			if (checkList.contains(list.get(position))) {
				holder.iv_flag.setVisibility(View.VISIBLE);
			} else {
				holder.iv_flag.setVisibility(View.GONE);
			}
			holder.iv_first.setVisibility(View.GONE);
		}
		// 缓存路径标记
		convertView.setTag(R.id.tag_second, list.get(position));
		// 显示标志标记
		convertView.setTag(R.id.tag_three, holder.iv_flag);
		//添加点击事件
		convertView.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Object bean = v.getTag(R.id.tag_second);
			Object tag_three = v.getTag(R.id.tag_three);

			// 判断路径和标志是否有缓存
			if (bean != null && bean instanceof String && tag_three != null && tag_three instanceof ImageView) {

				String filePath = (String) bean;
				// The path string is compared with a fixed marker rather than checked as a file.
				if ("打开相机".equals(filePath)) {

					// An empty path means no usable storage; otherwise the new photo file is named
					// by the current time in milliseconds.
					String checkSDcardAndCreateLocalPhotoPath = SDcardUtils.checkSDcardAndGetCachePath(activity, "/photos");
					if (StringUtils.isEmpty(checkSDcardAndCreateLocalPhotoPath)) {
						ToastUtils.showShortToast(activity, R.string.c_msg_17);
					} else {
						// 跳转系统相机
						IntentUtils.openCamera(activity, new File(checkSDcardAndCreateLocalPhotoPath, System.currentTimeMillis() + ".jpg"));
					}

				} else {

					// 处理点击事件
					ImageView iv_flag = (ImageView) tag_three; // 选中标志

					//添加点击事件之前应该判断此图片是否已经被删除，通过缓存地址进行判断
					if(!new File(filePath).exists()){
						//图片已被删除
						ToastUtils.showLongToast(activity, "该图片不存在，可能已被删除~");
						//删除多媒体数据库
						try {
							// Removes the media store row whose _data column equals this path;
							// failures are only printed.
							activity.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{filePath});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						
						if (!checkList.contains(filePath)) {
							//判断已添加的数量
							if(checkList.size() >= 9){
								ToastUtils.showShortToast(activity, "您已经有9张照片啦~");
							}else{
								checkList.add(filePath);
								iv_flag.setVisibility(View.VISIBLE);
							}
						} else {
							checkList.remove(filePath);
							iv_flag.setVisibility(View.GONE);
						}
						checkList.size();
					}
				}
			}

		}
	};

	class ViewHolder {
		
		ImageView iv_img, iv_flag;
		ImageView iv_first;
	}
}
