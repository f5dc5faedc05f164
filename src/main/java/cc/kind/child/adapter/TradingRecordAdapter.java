package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.TradingRecord;
import cc.kind.child.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

/**
 * Transaction list. Outgoing records go in the left bubble with a minus sign; all others go in the
 * right bubble with a plus sign.
 */
public class TradingRecordAdapter extends AutoLoadingListAdapter<TradingRecord> {
	public TradingRecordAdapter(List<TradingRecord> list) {
		super();
		this.list = list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		holder = null;
		data = null;
	}

	class ViewHolder {
		TextView tv_date;
		View view_bubble_right, view_bubble_left;
		TextView tv_desc_right, tv_money_right;
		TextView tv_desc_left, tv_money_left;
	}

	private ViewHolder holder;

	private TradingRecord data;

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.fragment_trading_record_item, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.trading_record_item_tv_date);
			holder.view_bubble_left = convertView.findViewById(R.id.trading_record_item_ll_bubble_left);
			holder.view_bubble_right = convertView.findViewById(R.id.trading_record_item_ll_bubble_right);
			holder.tv_money_left = (TextView) convertView.findViewById(R.id.trading_record_item_tv_money_left);
			holder.tv_desc_left = (TextView) convertView.findViewById(R.id.trading_record_item_tv_desc_left);
			holder.tv_money_right = (TextView) convertView.findViewById(R.id.trading_record_item_tv_money_right);
			holder.tv_desc_right = (TextView) convertView.findViewById(R.id.trading_record_item_tv_desc_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);
		// getInputtime is in seconds. Zero or negative leaves the date blank. The L suffix keeps
		// the millisecond product in long arithmetic.
		if (data.getInputtime() > 0) {
			Date date = new Date(data.getInputtime() * 1000L);
			String dateStr = DateTimeUtil.friendly_time(date);
			holder.tv_date.setText(dateStr);
		} else {
			holder.tv_date.setText(null);
		}
		// Any type other than "out", including null, is treated as incoming. Rows are recycled, so
		// each branch hides the other bubble. Typename "Fee" with money 20 reads "Fee: -20" here.
		if ("out".equals(data.getType())) {
			holder.view_bubble_right.setVisibility(View.GONE);
			holder.view_bubble_left.setVisibility(View.VISIBLE);
			holder.tv_desc_left.setText(data.getAnnotation());
			holder.tv_money_left.setText(data.getTypename() + ": -" + data.getMoney());
		} else {
			holder.view_bubble_left.setVisibility(View.GONE);
			holder.view_bubble_right.setVisibility(View.VISIBLE);
			holder.tv_desc_right.setText(data.getAnnotation());
			holder.tv_money_right.setText(data.getTypename() + ": +" + data.getMoney());
		}
		return convertView;
	}
}
