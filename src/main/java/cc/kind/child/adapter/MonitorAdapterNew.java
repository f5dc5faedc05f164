/*
 * Lists monitoring nodes, with each row showing a title, an image of fixed height and an
 * opening-hours line. getView reuses the holder, data and two Date fields across calls, so each
 * call overwrites them. Status 1 fills the "playing" format string with the start and end times;
 * any other status shows a closed label.
 */
package cc.kind.child.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

public class MonitorAdapterNew extends CYBaseAdapter<MonitorNodeInfo> {

	/**
	 * EXACTLY scaling decodes the image to the target view size. Decoded images are kept in memory
	 * only, and the default drawable covers loading, an empty URI and failure.
	 */
	private DisplayImageOptions options_icon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.video_default)
			.showImageForEmptyUri(R.drawable.video_default)
			.showImageOnFail(R.drawable.video_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).build();
	private int imageHeight;
	private ViewGroup.LayoutParams layoutParams;
	private ViewHolder holder;
	private final String playing;
	private MonitorNodeInfo data;
	private Date endDate, startDate;
	private String endTimeStr;
	private final String h24 = "24:00";

	public MonitorAdapterNew(List<MonitorNodeInfo> list, int imageHeight) {
		this.list = list;
		this.imageHeight = imageHeight;
		playing = ComponentHolder.getComponent().getContext()
				.getString(R.string.c_monitor_ui_2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.activity_monitorlist_item2, null);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.monitorlist_item_iv_image);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.monitorlist_item_tv_title);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.monitorlist_item_tv_time);
			layoutParams = holder.iv_image.getLayoutParams();
			if (layoutParams != null) {
				// Only the height is forced to imageHeight, so the width comes from the row
				// layout.
				layoutParams.height = imageHeight;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		holder.tv_title.setText(data.getNode_name());

		// The two Date objects are created once and then reset with setTime on later rows,
		// avoiding new objects per bind. Start and end times are in seconds and are multiplied by
		// 1000L so the product is computed as a long, since for example 1,700,000,000 * 1000 is
		// past the int range.
		if (startDate == null) {
			startDate = new Date(data.getStarttime() * 1000L);

		} else {
			startDate.setTime(data.getStarttime() * 1000L);
		}

		if (endDate == null) {
			endDate = new Date(data.getEndtime() * 1000L);
		} else {
			endDate.setTime(data.getEndtime() * 1000L);
		}

		// 结束时间为零点时显示为24:00
		endTimeStr = DateTimeUtil.formatToHHMM(endDate);
		if ("00:00".equals(endTimeStr)) {
			endTimeStr = h24;
		}

		// The playing string is a format with two slots, filled here with the start time and the
		// end time.
		if (data.getStatus() == 1) {// 开放着
			holder.tv_time.setText(String.format(playing,
					DateTimeUtil.formatToHHMM(startDate), endTimeStr));
		} else {// 关闭了
			holder.tv_time.setText(null);
			holder.tv_time.setText(R.string.c_monitor_ui_4);
		}
		// The choice is made on the node name, not the image path. An empty name passes an empty
		// URI, so the loader shows the empty-URI drawable from options_icon.
		if (!StringUtils.isEmpty(data.getNode_name())) {
			ImageLoader.getInstance().displayImage(
					String.format("file://%s", data.getNodeImage()),
					holder.iv_image, options_icon);
		} else {
			ImageLoader.getInstance().displayImage("", holder.iv_image,
					options_icon);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
		TextView tv_time;
	}

}
