/*
 * Lists the user's orders and lets each row open its media, its shipment tracking page, or
 * payment. Row views carry their list position as an Integer tag, which the click handlers use to
 * fetch the OrderInfo from the adapter. Payment builds a CYOrder, keeps it as pendingOrder and
 * passes it to a payment helper, with this fragment as the OrderCallback. onOrderPaid or
 * onOrderFailed then releases the helper, and a paid order is marked in the loaded items and the
 * list is redrawn. setOrderSn lets a caller start payment of one order as soon as the data that
 * contains it arrives.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import cc.kind.child.R;
import cc.kind.child.adapter.OrderListAdapter;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.ListPageType;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.CYOrder;
import cc.kind.child.bean.OrderInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.callback.OrderCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.pay.alipay.AlipayHelper;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.ui.activity.VideoPlayerActivityNew;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.ui.impl.CYListFragment;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import java.util.Map;

public class OrderListFragment extends CYListFragment<OrderInfo> implements View.OnClickListener, OrderCallback
{
	/**
	 * 正在支付的订单
	 */
	private CYOrder pendingOrder;

	/**
	 * Created on first use and reused; its listeners are replaced each time it is shown.
	 */
	ConfirmDialog payDialog;
	
	private AlipayHelper payManager;
	
	/**
	 * 要支付的订单号
	 */
	private String orderSn;
	
	AsyncTaskCallback<Void, Void, String[]> pendingTask = new OrderAffirmCallback(this);
	
	@Override
	public BaseAdapter getAdapter()
	{	
		return newOrderAdapter();
	}


	@Override
	public ListPageType getFragmentType()
	{	
		return ListPageType.TYPE_ORDER_LIST;
	}

	@Override
	protected void initView()
	{	
		super.initView();
		
		getView().setBackgroundResource(R.color.color_setting_bkg);
	}

	/**
	 * 获取适配器实例
	 */
	public CYBaseAdapter<OrderInfo> newOrderAdapter()
	{	
		return new OrderListAdapter(items, this);
	}

	@Override
	public String getTableName()
	{	
		return null;
	}

	@Override
	public Map<String, String> getNetParams()
	{	
		return null;
	}

	@Override
	public Class<OrderInfo> getDataClass()
	{	
		return OrderInfo.class;
	}
	
	@Override
	public void onClick(View v) 
	{	
		switch(v.getId())
		{
		case R.id.order_item_view_thumb:
		{
			onThumbClick(v);
			break;
		}
		case R.id.order_item_tv_express_num:
		{
			onExpressClick(v);
			break;
		}
		case R.id.order_item_tv_pay:
		{
			onPayClick(v);
			break;
		}
		
		default:
			break;
		}
	}
	
	@Override
	protected void setListener()
	{	
		super.setListener();
		
		listView.setOnScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
		listView.setOnItemClickListener(new OrderListItemClickListener(this));
	
	}
	
	/**
	 * 查询物流信息
	 */
	private void onExpressClick(View v)
	{
		// The tag must be an Integer row position; any other tag is ignored.
		Object tag = v.getTag();
		if(tag != null && tag instanceof Integer
				&& adapter != null)
		{
			OrderInfo info = ((OrderListAdapter)adapter).getDataAtPosition((Integer) tag);
			openLogistics(info);
		}
	}
	
	/**
	 * 打开物流详情
	 */
	void openLogistics(OrderInfo info)
	{
		// Without a tracking number no page opens.
		if(info == null
				|| StringUtils.isEmpty(info.getDeliveryserial()))
		{
			return;
		}
		
		Intent intent = new Intent(activity, BaseWebActivityNew.class);
		intent.putExtra("title", activity.getString(R.string.c_album_ui_64));
		// The tracking page address is built from the order's carrier code and tracking number.
		intent.putExtra("url", 
				String.format("http://m.kuaidi100.com/index_all.html?type=%s&postid=%s", 
						info.getCoding(), 
						info.getDeliveryserial()));
		intent.putExtra("loadJavascript", true);
		IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
	}
	
	/**
	 * 设置要支付的订单号
	 */
	public void setOrderSn(String orderSn)
	{
		// After the next data load, the order with this number starts payment automatically. The
		// field is cleared once the order is found, so later loads do not start payment again.
		this.orderSn = orderSn;
	}
	
	@Override
	public void onDataLoaded()
	{	
		super.onDataLoaded();
		
		// The search runs after every load; if the order is absent, orderSn stays set and the next
		// load tries again.
		if(!StringUtils.isEmpty(orderSn) 
				&& items != null)
		{
			OrderInfo info = null;
			
			for(OrderInfo o : items)
			{
				if(orderSn.equals(o.getOrder_sn()))
				{
					info = o;
					break;
				}
			}
			
			if(info != null)
			{
				orderSn = null;
				startPayment(info);
			}
		}
	}
	
	/**
	 * 支付操作
	 */
	private void onPayClick(View v)
	{
		Object tag = v.getTag();
		if(tag != null 
				&& tag instanceof Integer
				&& adapter != null)
		{
			OrderInfo info = 
					((OrderListAdapter)adapter).getDataAtPosition((Integer) tag);
			if(info != null)
			{
				// An is_pay of 0 starts payment at once, 3 opens the confirmation dialog, and any
				// other value does nothing.
				if(info.getIs_pay() == 0)
				{
					startPayment(info);
				}
				else if(info.getIs_pay() == 3)
				{
					showPayDialog(info);
				}
			}
		}
	}
	
	private void startPayment(OrderInfo info)
	{
		CYOrder order = new CYOrder();
		// The creation time is sent as the decimal string of the stored long.
		order.setCreatTime(Long.toString(info.getCreatetime()));
		order.setOrderId(info.getOrder_sn());
		order.setOrderSum(info.getReally_price());
		order.setTitle(info.getProduct_name());
		order.setUrl("http://pay.example/index.php?m=order&c=notify_urlApp&a=notify");
		
		// Kept so that a later RESULT_OK for request 232 can be reported through onOrderPaid.
		pendingOrder = order;
		payManager = new AlipayHelper(activity, this, order);
		payManager.showPayDialog(this);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 232 with RESULT_OK counts as paid; if no payment was started,
		// pendingOrder is null and onOrderPaid only releases the helper.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 232)
		{
			onOrderPaid(pendingOrder);
		}
	}
	
	/**
	 * 查看大图
	 */
	private void onThumbClick(View v)
	{
		Object tag = v.getTag();
		if(tag != null && tag instanceof Integer
				&& adapter != null)
		{
			OrderInfo info = ((OrderListAdapter)adapter).getDataAtPosition((Integer) tag);
			
			if(info != null)
			{
				// Images are preferred; a video opens only when both its URL and its thumbnail are
				// non-empty.
				if(info.getImgs() != null 
						&& info.getImgs().size() > 0)
				{	
					Intent intent = new Intent(activity, BabyPicturesActivity.class);
					intent.putExtra("urls", info.getImgs());
					IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
				}
				else if(!StringUtils.isEmpty(info.getVideo())
						&& !StringUtils.isEmpty(info.getVideo_thumb()))
				{
					Intent intent = new Intent(activity, VideoPlayerActivityNew.class);
					intent.putExtra("videoUrl", info.getVideo());
					IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
				}
			}
		}
	}

	/**
	 * 订单确认弹窗
	 */
	private void showPayDialog(OrderInfo info)
	{
		if (payDialog == null)
		{
			payDialog = new ConfirmDialog(activity, R.style.dialog_untran);
		}

		payDialog.setTitleRes(R.string.c_general_ui_1)
		.setMessageRes(R.string.c_album_msg_13)
		.setCancelableOutside(false).setDuration(300)
		.setEffect(DialogAnimation.SlideBottom)
		.setConfirmText(R.string.c_album_ui_63)
		.setCancelText(R.string.c_general_ui_2)
		.setCustomView(R.layout.custom_view, activity)
		.setConfirmListener(new OrderCancelClickListener(this, info))
		.setCancelListener(new DismissDialogClickListener(this));

		// Showing is skipped while the activity is finishing, and any exception from show is
		// printed.
		if (!activity.isFinishing()) 
		{
			try 
			{
				payDialog.show();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroyView()
	{
		// Drops the task callback and the dialog, and releases any active payment helper before
		// the base view teardown.
		pendingTask = null;
		payDialog = null;
		
		releasePayment();
		
		super.onDestroyView();
	}
	
	private void releasePayment()
	{
		// A second call finds payManager null and does nothing.
		if(payManager != null)
			payManager.release();
		payManager = null;
	}

	@Override
	public void onOrderFailed(CYOrder order, String reason)
	{
		releasePayment();
	}


	@Override
	public void onOrderPaid(CYOrder order)
	{
		releasePayment();
		
		// The matching row is set to is_pay 1 by order number; without an order id or loaded
		// items, only the helper is released.
		if(order != null 
				&& !StringUtils.isEmpty(order.getOrderId()) 
				&& items != null)
		{
			for(OrderInfo info : items)
			{
				if(order.getOrderId().equals(info.getOrder_sn()))
				{
					info.setIs_pay(1);
					break;
				}
			}
			
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

}
