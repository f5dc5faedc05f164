package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 相册中上传图片列表
 */
public class FillAlbumAdapter extends BaseAdapter {

	/**
	 * Keys are slot positions from 0 to imageMaxCount - 1. A missing key yields null, and that
	 * slot is drawn empty.
	 */
	private Map<Integer, String> selectedMap;// 选中的图片
	private ViewHolder holder;
	private int imageWidth;
	private ViewGroup.LayoutParams layoutParams;
	private StringBuilder urlBuilder = new StringBuilder();
	private DisplayImageOptions options_noCacheInDisk = ComponentHolder
			.getComponent().getImageOptions().getThumbnailOptions();
	private int imageMaxCount;// 最多选择图片数量

	public FillAlbumAdapter(Map<Integer, String> selectedMap, int imageWidth,
			int imageMaxCount) {
		super();
		this.selectedMap = selectedMap;
		this.imageWidth = imageWidth;
		this.imageMaxCount = imageMaxCount;
	}

	public void recycle() {
		
		if (urlBuilder != null) {
			urlBuilder.setLength(0);
			urlBuilder = null;
		}

		holder = null;
		layoutParams = null;
		options_noCacheInDisk = null;
	}

	@Override
	public int getCount() {
		// The count is the slot limit, not the number of selected images. With a limit of 9 and 3
		// selected, 9 cells appear and 6 of them are empty.
		return imageMaxCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.activity_make_album_image2, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.make_album_image_iv_img);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.make_album_image_tv_num);
			holder.tv_smallNum = (TextView) convertView
					.findViewById(R.id.make_album_image_tv_smallNum);
			// The image's parent is sized to an imageWidth square only when the row is inflated,
			// because recycled rows keep the size already set.
			layoutParams = ((View) holder.iv_img.getParent()).getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = this.imageWidth;
				layoutParams.height = this.imageWidth;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loadImage(selectedMap.get(position), holder, position);
		return convertView;
	}

	/**
	 * Only views whose tag is a ViewHolder from getView are redrawn. A null view or any other tag
	 * is ignored.
	 */
	public void updateItemView(View itemView, String path, int position) {
		if (itemView != null) {
			Object tag = itemView.getTag();
			if (tag != null && tag instanceof ViewHolder) {
				loadImage(path, (ViewHolder) tag, position);
			}
		}
	}

	private void loadImage(String path, ViewHolder holder, int position) {
		if (!StringUtils.isEmpty(path)) {
			// Positions are shown 1-based, so position 0 displays "1".
			holder.tv_smallNum.setText(Integer.toString(position + 1));
			holder.tv_smallNum.setVisibility(View.VISIBLE);
			if (path.startsWith("http://")) {
				ImageLoader
						.getInstance()
						.displayImage(
								StringUtils.makeToUpyunKey_thumb(path, "!300"),
								holder.iv_img);
			} else {
				urlBuilder.setLength(0);
				urlBuilder.append("file://").append(path);
				ImageLoader.getInstance().displayImage(urlBuilder.toString(),
						holder.iv_img, this.options_noCacheInDisk);
			}
		} else {
			holder.tv_smallNum.setVisibility(View.GONE);
			// The image is cleared because a recycled row may still show the image from a previous
			// slot.
			holder.iv_img.setImageDrawable(null);
			holder.tv_num.setText(Integer.toString(position + 1));
		}
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_num;
		TextView tv_smallNum;
	}
}
