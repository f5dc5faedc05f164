/*
 * Construct it with activity, callback and order, call showPayDialog, and call release when the
 * host goes away. Confirming dismisses the dialog and starts pay, whose worker thread posts the
 * raw result string to a main-looper handler. The handler parses it and reports to the callback.
 * The callback field is the only state checked when a result arrives, so release nulls it and
 * drops queued messages.
 */
package cc.kind.child.pay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.bean.CYOrder;
import cc.kind.child.callback.OrderCallback;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.alipay.android.app.sdk.AliPay;

/**
 * Pays one order through the Alipay client: a dialog shows the sum, "pay now" hands the order
 * string to AliPay on a worker thread, and its resultStatus goes back to the OrderCallback
 * (9000 paid, anything else failed with the memo as the reason).
 */
public class AlipayHelper
{
	private static final int MSG_PAY_RESULT = 1;

	private static final String STATUS_PAID = "9000";

	private FragmentActivity activity;

	private OrderCallback callback;

	private CYOrder order;

	private ConfirmDialog dialog;

	/**
	 * Bound to the main looper, so the callback runs on the UI thread even though the result comes
	 * from a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A null callback means release already ran, and the result is dropped.
			if (msg.what == MSG_PAY_RESULT && callback != null)
			{
				String result = (String) msg.obj;
				if (STATUS_PAID.equals(field(result, "resultStatus")))
				{
					callback.onOrderPaid(order);
				}
				else
				{
					// The reason is null when the result is null or has no memo field.
					callback.onOrderFailed(order, field(result, "memo"));
				}
			}
		}
	};

	public AlipayHelper(FragmentActivity activity, OrderCallback callback, CYOrder order)
	{
		this.activity = activity;
		this.callback = callback;
		this.order = order;
	}

	/**
	 * Shows the sum to pay; nothing is shown for a fragment no longer added.
	 */
	public void showPayDialog(Fragment fragment)
	{
		// Also skipped when the activity is finishing, so no dialog is shown over a closing
		// screen.
		if (fragment == null || !fragment.isAdded() || activity.isFinishing())
		{
			return;
		}
		dialog = new ConfirmDialog(activity, R.style.dialog_untran);
		dialog.setTitleRes(R.string.c_album_ui_21)
		.withMessage(fragment.getString(R.string.c_album_ui_30a, order.getOrderSum()))
		.setCancelableOutside(false).setDuration(300)
		.setEffect(DialogAnimation.SlideBottom)
		.setConfirmText(R.string.c_album_ui_50)
		.setCancelText(R.string.c_general_ui_2)
		.setConfirmListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissDialog();
				pay();
			}
		})
		.setCancelListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissDialog();
			}
		});
		try
		{
			dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The Alipay client blocks until the payer is done, so it runs off the main thread.
	 */
	void pay()
	{
		final String orderInfo = orderInfo();
		final FragmentActivity payer = activity;
		new Thread()
		{
			@Override
			public void run()
			{
				String result = new AliPay(payer, handler).pay(orderInfo);
				handler.obtainMessage(MSG_PAY_RESULT, result).sendToTarget();
			}
		}.start();
	}

	private String orderInfo()
	{
		// Builds key="value" pairs joined by &, in this fixed order, from the order's id, its
		// title used twice, sum, notify url and creation time.
		return "out_trade_no=\"" + order.getOrderId() + "\"&subject=\"" + order.getTitle()
				+ "\"&body=\"" + order.getTitle() + "\"&total_fee=\"" + order.getOrderSum()
				+ "\"&notify_url=\"" + order.getUrl() + "\"&create_time=\"" + order.getCreatTime() + "\"";
	}

	/**
	 * The value between the braces after name= in "resultStatus={..};memo={..};result={..}".
	 */
	static String field(String result, String name)
	{
		if (result == null)
		{
			return null;
		}
		// Example: for "resultStatus={9000};memo={ok}" and name resultStatus, the match is at 0,
		// start becomes 0+12+2=14, and the next } is at 18, giving "9000"; "memo={}" gives an
		// empty string.
		int start = result.indexOf(name + "={");
		if (start == -1)
		{
			return null;
		}
		start += name.length() + 2;
		int end = result.indexOf("}", start);
		return end == -1 ? null : result.substring(start, end);
	}

	private void dismissDialog()
	{
		if (dialog != null)
		{
			try
			{
				dialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the dialog and stops passing results on.
	 */
	public void release()
	{
		dismissDialog();
		dialog = null;
		callback = null;
		// Removing all messages drops a result already queued. A thread still waiting on AliPay
		// posts later, but the null callback then ignores it.
		handler.removeCallbacksAndMessages(null);
	}
}
