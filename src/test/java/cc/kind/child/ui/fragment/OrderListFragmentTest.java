/*
 * Checks paying for and receiving orders from the order list against a local server holding two
 * orders, the second already shipped. The payment library's answer is set per test with
 * AliPay.setPaidForTest and reset after each test, since the flag outlives a single test. Each
 * test taps a row's button, confirms the dialog, and watches that row's OrderInfo, which the list
 * updates in place, and where needed the server's order list too.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alipay.android.app.sdk.AliPay;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.adapter.OrderListAdapter;
import cc.kind.child.bean.OrderInfo;
import cc.kind.child.ui.activity.OrderAndCouponActivity;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

	private AppServer server;
	private OrderListFragment list;

	@Before
	public void openOrders() throws Exception {
		server = ShopServer.startAndLogin();
		OrderAndCouponActivity activity = Robolectric.buildActivity(OrderAndCouponActivity.class).setup().get();
		list = (OrderListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_fragment_root);
		ShopServer.waitFor(() -> list.adapter != null);
	}

	@After
	public void stop() {
		AliPay.setPaidForTest(false);
		ShopServer.stop(server);
	}

	/** Taps the row's pay / receipt button, then the dialog's confirm button. */
	private OrderInfo tapPayAndConfirm(int position) {
		// A fresh row view is built from the adapter with no view to reuse, so the tap reaches the
		// button's listener without laying out the list.
		list.adapter.getView(position, null, list.listView).findViewById(R.id.order_item_tv_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		return ((OrderListAdapter) list.adapter).getDataAtPosition(position);
	}

	@Test
	public void paymentAnswersUnpaidSoTheOrderStaysUnpaid() throws Exception {
		assertEquals(2, list.adapter.getCount());
		OrderInfo order = tapPayAndConfirm(0);
		// An unpaid answer changes nothing, so there is no condition to wait for; a fixed pause
		// lets the answer arrive before the test checks that the status is still 0.
		Thread.sleep(300);
		ShopServer.waitFor(() -> true);
		assertEquals(0, order.getIs_pay());
		assertTrue(NetUtils.postRequest(list.activity, R.string.url_orderList, null)[1].contains("\"is_pay\":0"));
	}

	@Test
	public void paidAnswerMarksTheOrderPaid() throws Exception {
		AliPay.setPaidForTest(true);
		OrderInfo order = tapPayAndConfirm(0);
		ShopServer.waitFor(() -> order.getIs_pay() == 1);
	}

	@Test
	public void receiptOfTheShippedOrderIsConfirmedOnTheServer() throws Exception {
		OrderInfo order = tapPayAndConfirm(1);
		// The same button on the shipped row confirms receipt, which takes the status to 4 both on
		// the row and on the server.
		ShopServer.waitFor(() -> order.getIs_pay() == 4);
		assertTrue(NetUtils.postRequest(list.activity, R.string.url_orderList, null)[1].contains("\"is_pay\":4"));
	}
}
