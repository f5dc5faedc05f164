/*
 * Lists photos for a sticky-header list: each row is one inner list whose first three Photo items
 * fill three square thumbnails of imageWidth, and rows are grouped under headers built from the
 * time string of the row's first photo. Clicking a thumbnail's parent gathers every photo URL
 * across all rows in order and opens BabyPicturesActivity at the clicked URL's index. The outer
 * list is held by reference, so changes to it show after the list is redrawn.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.Photo;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.stickylistheaders.StickyListHeadersAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BabyPhotosAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * Each inner list is one row; it must be non-empty, because getHeaderId and getHeaderView read
	 * its first photo.
	 */
	List<List<Photo>> list;
	/**
	 * Scratch holders reassigned on each getView or getHeaderView call.
	 */
	private ViewHolder holder,holderHeader;
	private ViewGroup vg;
	// 缩略图
	private DisplayImageOptions options_thumbnails;
	private int imageWidth;
	Activity activity;
	private String date;
	private ViewGroup.LayoutParams params;

	public BabyPhotosAdapter(Activity activity, List<List<Photo>> list,
			int imageWidth) {
		super();
		this.list = list;
		this.imageWidth = imageWidth;
		this.activity = activity;
		// 配置项
		options_thumbnails = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.shape_border_blue)
				.showImageOnLoading(R.drawable.shape_border_blue)
				.showImageOnFail(R.drawable.shape_border_blue).cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {

		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = View.inflate(arg2.getContext(),R.layout.activity_baby_photos_item, null);
			holder.iv_imgs = new ImageView[3];
			holder.iv_imgs[0] = (ImageView) arg1.findViewById(R.id.baby_photos_item_iv_img1);
			holder.iv_imgs[1] = (ImageView) arg1.findViewById(R.id.baby_photos_item_iv_img2);
			holder.iv_imgs[2] = (ImageView) arg1.findViewById(R.id.baby_photos_item_iv_img3);

			arg1.setTag(holder);

			// Width and height are both set to imageWidth to make squares; this runs only on
			// inflation, and recycled rows keep the sizes.
			for (int i = 0; i < 3; i++) {
				params = holder.iv_imgs[i].getLayoutParams();
				if (params != null) {
					params.width = imageWidth;
					params.height = imageWidth;
				}
			}
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		for (int i = 0; i < 3; i++) {
			vg = (ViewGroup) holder.iv_imgs[i].getParent();
			// Slots past the row's size are cleared, so a recycled row never shows a previous
			// row's photos.
			if (i < list.get(arg0).size()) {
				// The click listener reads the full URL from the parent's tag.
				vg.setTag(list.get(arg0).get(i).getUrl());
				vg.setOnClickListener(listener);
					//加载图片
				holder.iv_imgs[i].setTag(Boolean.valueOf(true));
				ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(list.get(arg0).get(i).getUrl(),"!300"),holder.iv_imgs[i],options_thumbnails,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						if (view != null) {
							if (view.getTag() == null)
								((ImageView) view).setImageBitmap(null);
						}
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
					});
			} else {
				holder.iv_imgs[i].setTag(null);
				holder.iv_imgs[i].setImageBitmap(null);
				vg.setTag(null);
				vg.setOnClickListener(null);
			}
		}// for

		return arg1;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal time strings share one header; a non-numeric time throws
		// NumberFormatException.
		return Long.parseLong(list.get(position).get(0).getTime());
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holderHeader = new ViewHolder();
			convertView = View.inflate(parent.getContext(),R.layout.activity_baby_photos_header, null);
			holderHeader.tv_header_date = (TextView) convertView.findViewById(R.id.baby_photos_header_tv_date);

			convertView.setTag(holderHeader);
		} else {
			holderHeader = (ViewHolder) convertView.getTag();
		}

		// The first four characters become the year and the rest the month, e.g. "201405" becomes
		// 2014年05月; a string shorter than four characters throws.
		date = list.get(position).get(0).getTime();
		holderHeader.tv_header_date.setText(date.substring(0, 4) + "年"
				+ date.substring(4, date.length()) + "月");

		return convertView;
	}

	/**
	 * 点击查看
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				// Emptied slots carry a null tag and are ignored here.
				Object object = arg0.getTag();
				if (object == null || object instanceof String == false)
					return;
					String url = (String) object;
					Intent intent = new Intent(activity,BabyPicturesActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					for (List<Photo> list_1 : list) {
						for (Photo photo : list_1) {
							urls.add(photo.getUrl());
							}
					}
					// indexOf returns the first equal URL, so a duplicate opens at its first
					// occurrence; if the URL is not found, index 0 is used.
					int index = urls.indexOf(url);
					intent.putExtra("index", index >= 0 ? index : 0);
					intent.putExtra("urls", urls);
					IntentUtils.startActivity(activity, intent,TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
				}
			};

	class ViewHolder {
        private TextView tv_header_date;
        private ImageView[] iv_imgs;
    }
}
