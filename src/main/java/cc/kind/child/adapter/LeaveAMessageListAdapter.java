/*
 * A plain list adapter showing each message's text, a relative time and an indicator image.
 * refresh swaps in a new list and redraws; a null list simply yields no rows.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.LeaveAMessageBean;
import cc.kind.child.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class LeaveAMessageListAdapter extends BaseAdapter {

	private Context mContext;

	private List<LeaveAMessageBean> newsBeans;

	private LeaveAMessageBean data;

	public LeaveAMessageListAdapter(Context context,
			List<LeaveAMessageBean> newsBeans) {
		this.newsBeans = newsBeans;
		this.mContext = context;
	}

	/**
	 * Keeps the passed list reference itself, so later changes to that list show up on the next
	 * redraw.
	 */
	public void refresh(List<LeaveAMessageBean> newsBeans) {
		this.newsBeans = newsBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsBeans != null ? newsBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must read items from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.leave_a_message_list_item, null);

			holder.content = (TextView) convertView
					.findViewById(R.id.leave_a_message_list_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.leave_a_message_list_item_time);
			holder.img = (ImageView) convertView
					.findViewById(R.id.leave_a_message_list_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = newsBeans.get(position);

		holder.content.setText(data.getText());

		// Input time is multiplied by 1000 for Date's milliseconds; zero or less clears the label.
		if (data.getInputtime() > 0) {
			holder.time.setText(DateTimeUtil.friendly_time(new Date(data
					.getInputtime() * 1000)));
		} else {
			holder.time.setText(null);
		}

		// Only a workshop value of "1" shows the image; INVISIBLE keeps the image's space in the
		// layout for all other rows.
		if ("1".equals(data.getWorkshop())) {
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.img.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView content, time;
		ImageView img;
	}
}
