/*
 * Shows monitoring nodes in a list, with each row displaying the node name and a preview image
 * loaded from a local file path. The row height is fixed by the value given to the constructor.
 */
package cc.kind.child.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.MonitorNodeInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MonitorAdapter extends CYBaseAdapter<MonitorNodeInfo> {

	/**
	 * The same default drawable is shown while loading, for an empty URI and on failure. Bitmaps
	 * are decoded as RGB_565 to use two bytes per pixel and are cached in memory but not on disk.
	 */
	private DisplayImageOptions options_icon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.video_default)
			.showImageForEmptyUri(R.drawable.video_default)
			.showImageOnFail(R.drawable.video_default).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private int itemSize;

	public MonitorAdapter(List<MonitorNodeInfo> list, int height) {
		this.list = list;
		this.itemSize = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_monitorlist_item, null);

			holder.head = (ImageView) convertView
					.findViewById(R.id.monitorlist_item_iv_header);
			holder.name = (TextView) convertView
					.findViewById(R.id.monitorlist_item_tv_name);
			// The row size is set when the row is inflated, as AbsListView.LayoutParams with the
			// width matching the parent and the height taken from the constructor.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);
			params.width = AbsListView.LayoutParams.MATCH_PARENT;
			params.height = itemSize;
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(list.get(position).getNode_name());
		// The node image is always treated as a local path and is wrapped into a file URI before
		// loading.
		ImageLoader.getInstance().displayImage(
				String.format("file://%s", list.get(position).getNodeImage())
				, holder.head, options_icon);
		return convertView;
	}

	public class ViewHolder {
		public ImageView head;
		public TextView name;
		public ImageView state;
	}

}
