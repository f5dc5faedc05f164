package cc.kind.child.adapter;

import android.graphics.Typeface;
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

public class MakeAlbumImageAdapter extends BaseAdapter {

	private ViewHolder holder;
	private String url;
	private int imageWidth;
	private int pagerIndex;
	private int imageMaxCount;
	private int pagerCount;
	private int num;
	private DisplayImageOptions options_noCacheInDisk = ComponentHolder
			.getComponent().getImageOptions().getThumbnailOptions();
	private ViewGroup.LayoutParams layoutParams;
	// 添加照片的字样
	private String addImageStr = ComponentHolder.getComponent().getContext()
			.getString(R.string.c_album_ui_14);
	// 用户选择好的照片
	private Map<Integer, String> selectedMap;

	public MakeAlbumImageAdapter(Map<Integer, String> selectedMap,
			int imageWidth, int pagerIndex, int imageMaxCount, int pagerCount) {
		this.selectedMap = selectedMap;
		this.imageWidth = imageWidth;
		this.pagerIndex = pagerIndex;
		this.imageMaxCount = imageMaxCount;
		this.pagerCount = pagerCount;
	}

	public void updatePagerIndex(int pagerIndex) {
		this.pagerIndex = pagerIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.activity_make_album_image, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.make_album_image_iv_img);
			// The image and its parent are both sized to a square of imageWidth, but only when the
			// row is inflated, so a recycled view keeps the size it was given then.
			layoutParams = holder.iv_img.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = imageWidth;
				layoutParams.height = imageWidth;
			}
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.make_album_image_tv_num);
			holder.tv_smallNum = (TextView) convertView
					.findViewById(R.id.make_album_image_tv_smallNum);

			layoutParams = ((View) holder.iv_img.getParent()).getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = imageWidth;
				layoutParams.height = imageWidth;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// num is the 1-based slot number across all pages: page 1, position 3 gives 1*16+3+1 = 20.
		// The map lookup below uses the same sum without the +1, which is key 19.
		num = pagerIndex * 16 + position + 1;

		holder.tv_smallNum.setText(Integer.toString(num));

		url = selectedMap.get(pagerIndex * 16 + position);

		if (!StringUtils.isEmpty(url)) {
			holder.tv_num.setText(null);
			// Remote images load through the thumbnail key with the loader's default options, and
			// local files load with the thumbnail options from ComponentHolder.
			if (url.startsWith("http://")) {
				ImageLoader.getInstance().displayImage(
						StringUtils.makeToUpyunKey_thumb(url, "!300"),
						holder.iv_img);
			} else {
				ImageLoader.getInstance().displayImage(
						String.format("file://%s", url), holder.iv_img,
						options_noCacheInDisk);
			}

			holder.tv_smallNum.setVisibility(View.VISIBLE);
		} else {

			// Only global slot 1 shows the add-photo text, in normal style (0). Every other empty
			// slot shows its number in bold (1).
			if (num == 1) {
				holder.tv_num.setText(addImageStr);
				holder.tv_num.setTypeface(Typeface.defaultFromStyle(0));
			} else {
				holder.tv_num.setTypeface(Typeface.defaultFromStyle(1));
				holder.tv_num.setText(Integer.toString(num));
			}
			// The image is cleared because a recycled cell may still show the picture of the slot
			// it displayed before.
			holder.iv_img.setImageDrawable(null);
			holder.tv_smallNum.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Pages before the last hold 16 slots, and the last page holds the remainder. For example,
		// with imageMaxCount 40 and pagerCount 3, the last page has 40 - 2*16 = 8 slots.
		return (pagerIndex + 1) < pagerCount ? 16 : imageMaxCount
				- (pagerCount - 1) * 16;
	}

	@Override
	public Object getItem(int arg0) {
		// No item object is exposed, so callers must resolve a clicked slot from the page index
		// and position themselves.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_num;
		TextView tv_smallNum;
	}

	/**
	 * Drops the references held by this adapter once its page is discarded, so getView must not be
	 * called afterwards.
	 */
	public void recycle() {
		selectedMap = null;
		addImageStr = null;
		options_noCacheInDisk = null;
		layoutParams = null;
		holder = null;
	}
}
