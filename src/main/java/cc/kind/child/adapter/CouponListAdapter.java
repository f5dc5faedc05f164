/*
 * Binds CouponInfo items to rows that show a colored bar, a formatted amount and a formatted code.
 * The colors, the two format strings and an 8dp unit in pixels are computed once, when the adapter
 * is created. Each newly inflated row sizes its bar from that unit. Each bind chooses the bar
 * color by position and fills both texts through String.format.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.CouponInfo;
import cc.kind.child.manager.ComponentHolder;

import java.util.List;

public class CouponListAdapter extends CYBaseAdapter<CouponInfo> {

	/**
	 * The three bar colors, cycled by row position.
	 */
	private final int COLOR_BLUE = Color.parseColor("#4cbbe9"), COLOR_ORANGE = Color.parseColor("#f8a71a"),
			COLOR_GREEN = Color.parseColor("#8ed50f");
	/**
	 * Field initializers run in declaration order, so this context must be declared before the
	 * string and size fields that read it.
	 */
	private final Context context = ComponentHolder.getComponent().getContext();
	private final String defaultCodeStr = context.getString(R.string.c_album_ui_45);
	private final String defaultMoneyStr = context.getString(R.string.c_album_ui_20);
	/**
	 * 8dp converted to pixels for the current screen density.
	 */
	private final int singleWidth = DisplayUtils.dip2px(context, 8.0F);
	private ViewHolder holder;
	private CouponInfo data;

	public CouponListAdapter(List<CouponInfo> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.fragment_coupon_list_item, null);
			holder = new ViewHolder();
			holder.view_vjv = convertView.findViewById(R.id.coupon_list_item_view_vjv);
			ViewGroup.LayoutParams layoutParams = holder.view_vjv.getLayoutParams();
			if (layoutParams != null) {
				// The height is 13 units. At density 2 one unit is 16px, so the bar is 208px. This
				// is set only on inflation, and recycled rows keep it.
				layoutParams.height = singleWidth * 12 + singleWidth;
			}
			holder.tv_money = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_money);
			holder.tv_code = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		// Positions 0, 3, 6 are blue, positions 1, 4, 7 are orange, and positions 2, 5, 8 are
		// green.
		switch (position % 3) {
		case 0:
			holder.view_vjv.setBackgroundColor(COLOR_BLUE);
			break;
		case 1:
			holder.view_vjv.setBackgroundColor(COLOR_ORANGE);
			break;
		default:
			holder.view_vjv.setBackgroundColor(COLOR_GREEN);
			break;
		}

		// The resource strings are format patterns, so their placeholders must accept the cost and
		// code values passed here.
		holder.tv_money.setText(String.format(defaultMoneyStr, data.getCost()));
		holder.tv_code.setText(String.format(defaultCodeStr, data.getCode()));

		return convertView;
	}

	class ViewHolder {
		View view_vjv;
		TextView tv_money, tv_code;
	}

}
