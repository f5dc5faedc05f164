/*
 * Shows a list of sleep stories, each with title, description, date and an optional picture loaded
 * through ImageLoader. The constructor builds one set of display options that every row reuses:
 * memory and disk caching, RGB_565 bitmaps, sampled decoding, and the failure drawable for empty
 * or broken URLs. onDestroy drops those options along with the scratch references.
 */
package cc.kind.child.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.SleepStory;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SleepStoryAdapter extends CYBaseAdapter<SleepStory> {

	public SleepStoryAdapter(List<SleepStory> list) {
		this.list = list;
		// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at a
		// whole-number downscale, which keeps the images in the list small.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.image_fail)
				.showImageOnFail(R.drawable.image_fail)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Releases the options and the scratch references held between getView calls.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		options = null;
		sleepStory = null;
		viewHolder = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fragment_nursery_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.news_list_item_title);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.news_list_item_time);
			viewHolder.summary = (TextView) convertView
					.findViewById(R.id.news_list_item_summary);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.news_list_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		sleepStory = list.get(position);

		// Rows without a picture URL hide the image view entirely instead of showing the failure
		// drawable.
		if (!StringUtils.isEmpty(sleepStory.getPicUrl())) {
			viewHolder.img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(sleepStory.getPicUrl(),
					viewHolder.img, options);
		} else {
			viewHolder.img.setVisibility(View.GONE);
		}

		viewHolder.title.setText(sleepStory.getComponentTitle());
		viewHolder.summary.setText(sleepStory.getDescription());
		viewHolder.time.setText(sleepStory.getDate());
		return convertView;
	}

	/** Cleared once the last day loader has finished. */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Starts true and is changed only through setHasMore.
	 */
	private boolean hasMore = true;

	class ViewHolder {
		TextView title;
		TextView time;
		TextView summary;
		ImageView img;
	}

	/**
	 * Scratch holder for the row being bound; each row keeps its own in its tag.
	 */
	private ViewHolder viewHolder = null;

	private DisplayImageOptions options;

	private SleepStory sleepStory;
}
