/*
 * Binds order records (OrderInfo) into list rows: thumbnail, payment status, date, product name,
 * order and delivery numbers, and price. All label text is loaded once from string resources when
 * the adapter is created, and most labels are format patterns filled per row. Taps on the
 * thumbnail area, the action button and the delivery number go to a listener supplied by the
 * caller; each of those views carries the row position as its tag so the listener can look up the
 * order in the list. The action button is shown only for statuses 0 and 3.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.OrderInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.util.List;

public class OrderListAdapter extends CYBaseAdapter<OrderInfo> {

	/**
	 * Field initializers run in order, so context is set before the string fields below read from
	 * it; ComponentHolder must be ready before construction.
	 */
	private Context context = ComponentHolder.getComponent().getContext();
	/**
	 * PAY_STATUS_0 to PAY_STATUS_4 match is_pay values 0 to 4; PAY_STATUS_default covers every
	 * other value.
	 */
	private final String PAY_STATUS_0 = context.getString(R.string.c_album_ui_51);
	private final String PAY_STATUS_1 = context.getString(R.string.c_album_ui_52);
	private final String PAY_STATUS_2 = context.getString(R.string.c_album_ui_53);
	private final String PAY_STATUS_3 = context.getString(R.string.c_album_ui_54);
	private final String PAY_STATUS_4 = context.getString(R.string.c_album_ui_55);
	private final String PAY_STATUS_default = context.getString(R.string.c_album_ui_56);

	/**
	 * These are used as String.format patterns with one argument each.
	 */
	private final String ORDER_NUM = context.getString(R.string.c_album_ui_47);
	private final String EXPRESS_NAME = context.getString(R.string.c_album_ui_48);
	private final String EXPRESS_NUM = context.getString(R.string.c_album_ui_49);
	private final String REAL_PRICE = context.getString(R.string.c_album_ui_30a);
	private final String CONFIRM_RECEIPE = context.getString(R.string.c_album_ui_59);
	private final String GO_PAY = context.getString(R.string.c_album_ui_50);
	

	private ViewHolder holder;
	private OrderInfo data;
	/**
	 * A single Date is reused across rows and updated with setTime instead of being allocated per
	 * row.
	 */
	private Date date;

	/**
	 * Owned by the caller, which decides what each tap does from the position tag.
	 */
	private View.OnClickListener clickListener;

	public OrderListAdapter(List<OrderInfo> list, View.OnClickListener clickListener) {
		this.list = list;
		this.clickListener = clickListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clickListener = null;
		date = null;
		data = null;
		// After these references are dropped, getView must not be called again.
		holder = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = View.inflate(parent.getContext(), R.layout.fragment_order_list_item, null);

			holder = new ViewHolder();

			holder.tv_payStatus = (TextView) convertView.findViewById(R.id.order_item_tv_payStatus);
			holder.tv_date = (TextView) convertView.findViewById(R.id.order_item_tv_date);
			holder.tv_title = (TextView) convertView.findViewById(R.id.order_item_tv_title);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.order_item_tv_order_num);
			holder.tv_express_num = (TextView) convertView.findViewById(R.id.order_item_tv_express_num);
			holder.tv_express = (TextView) convertView.findViewById(R.id.order_item_tv_express);
			holder.tv_money = (TextView) convertView.findViewById(R.id.order_item_tv_money);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.order_item_tv_pay);

			holder.iv_thumb = (ImageView) convertView.findViewById(R.id.order_item_iv_thumb);
			holder.iv_videotag = (ImageView) convertView.findViewById(R.id.order_item_iv_videotag);

			holder.view_thumb = convertView.findViewById(R.id.order_item_view_thumb);

			// The holder goes in the view's plain tag; the three clickable children use their own
			// plain tags for the position.
			convertView.setTag(holder);

			// Listeners are set only on inflation; recycled views keep them and only their
			// position tags change.
			holder.view_thumb.setOnClickListener(clickListener);
			holder.tv_pay.setOnClickListener(clickListener);
			holder.tv_express_num.setOnClickListener(clickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		// Tags are refreshed on every bind, so a recycled view always reports its current
		// position.
		holder.view_thumb.setTag(position);
		holder.tv_pay.setTag(position);
		holder.tv_express_num.setTag(position);

		// 图片
		if (data.getImgs() != null && data.getImgs().size() > 0) {
			holder.iv_videotag.setVisibility(View.GONE);
			// 显示第一张图片
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getImgs().get(0), "!300"), holder.iv_thumb);
		} else {
			if (!StringUtils.isEmpty(data.getVideo()) && !StringUtils.isEmpty(data.getVideo_thumb())) {
				// 只有视频显示视频
				holder.iv_videotag.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getVideo_thumb(), "!300"), holder.iv_thumb);
			} else {
				holder.iv_thumb.setImageDrawable(null);
				holder.iv_videotag.setVisibility(View.GONE);
			}

		}
		// Case 0 shows the button with GO_PAY text and case 3 with CONFIRM_RECEIPE; every other
		// status hides it. Both visible cases set the text because a recycled view may still hold
		// the other one.
		switch (data.getIs_pay()) {
		case 0://未付款
			holder.tv_payStatus.setText(PAY_STATUS_0);
			holder.tv_pay.setText(GO_PAY);
			holder.tv_pay.setVisibility(View.VISIBLE);
			break;
		case 1:// 已付款
			holder.tv_payStatus.setText(PAY_STATUS_1);
			// 已付款隐藏确认收货
			holder.tv_pay.setVisibility(View.GONE);
			break;
		case 2:// 申请退款
			holder.tv_payStatus.setText(PAY_STATUS_2);
			// 申请退款隐藏确认收货
			holder.tv_pay.setVisibility(View.GONE);
			break;
		case 3:// 已发货
			holder.tv_payStatus.setText(PAY_STATUS_3);
			// 已发货显示确认收货
			holder.tv_pay.setText(CONFIRM_RECEIPE);
			holder.tv_pay.setVisibility(View.VISIBLE);
			break;
		case 4:// 交易完成
			holder.tv_payStatus.setText(PAY_STATUS_4);
			holder.tv_pay.setVisibility(View.GONE);
			break;
		default:
			holder.tv_payStatus.setText(PAY_STATUS_default);
			holder.tv_pay.setVisibility(View.GONE);
			break;
		}
		//日期
		if (date == null) {
			// createtime is in seconds, e.g. 1,600,000,000 becomes 1,600,000,000,000 ms.
			date = new Date(data.getCreatetime() * 1000L);
		} else {
			date.setTime(data.getCreatetime() * 1000L);
		}
		holder.tv_date.setText(DateTimeUtil.friendly_time(date));

		// 内容
		holder.tv_title.setText(data.getProduct_name());
		// 订单号
		if (!StringUtils.isEmpty(data.getOrder_sn())) {
			holder.tv_order_num.setText(String.format(ORDER_NUM, data.getOrder_sn()));
		} else {
			// An empty argument keeps the label visible with no value; the delivery fields below
			// do the same.
			holder.tv_order_num.setText(String.format(ORDER_NUM, ""));
		}
		// 物流名称
		if (!StringUtils.isEmpty(data.getDeliverycompany())) {
			holder.tv_express.setText(String.format(EXPRESS_NAME, data.getDeliverycompany()));
		} else {
			holder.tv_express.setText(String.format(EXPRESS_NAME, ""));
		}

		// 物流订单号
		if (!StringUtils.isEmpty(data.getDeliveryserial())) {
			// setFlags replaces the whole flag set of the view's Paint, so each branch sets it:
			// underline when a delivery number exists, none otherwise, which also clears an
			// underline left on a recycled row.
			holder.tv_express_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
			holder.tv_express_num.setText(String.format(EXPRESS_NUM, data.getDeliveryserial()));
		} else {
			holder.tv_express_num.getPaint().setFlags(0);// 取消下划线
			holder.tv_express_num.setText(String.format(EXPRESS_NUM, ""));
		}
		// 金额
		holder.tv_money.setText(String.format(REAL_PRICE, data.getReally_price()));

		return convertView;
	}

	class ViewHolder {
		View view_thumb;// 图文区域
		ImageView iv_videotag;// 视频标志
		ImageView iv_thumb;// 图片

		TextView tv_payStatus;
		TextView tv_date;
		TextView tv_title;
		TextView tv_order_num;
		TextView tv_express_num;
		TextView tv_express;
		TextView tv_money;
		TextView tv_pay;

	}

}
