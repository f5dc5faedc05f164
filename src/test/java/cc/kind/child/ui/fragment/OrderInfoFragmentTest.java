/*
 * Tests an album's order form against a local server. Setup skips photo picking by calling the
 * activity's fragment callback with one cloud photo URL per slot and the first background, which
 * opens the form (tag "2") on the default address. Tests then change the address through the
 * address book screen, choose coupons from the coupon list (tag "11") or by code, and submit.
 * After submitting, the order list screen must show the new order first, at the server's price.
 * The plain price is 59.0, and the coupon picked first brings it to 49.0, so that coupon is worth
 * 10.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.adapter.OrderListAdapter;
import cc.kind.child.bean.ProductInfo;
import cc.kind.child.ui.activity.MakeAlbumActivity;
import cc.kind.child.ui.activity.OrderAndCouponActivity;
import cc.kind.child.ui.activity.ShippingAddressControlerActivity;
import cc.kind.child.ui.activity.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoFragmentTest {

	private AppServer server;
	private MakeAlbumActivity activity;
	private OrderInfoFragment order;

	/** The album of product 801 made from six cloud photos: the order form opens on the default address. */
	@Before
	public void openOrderForm() throws Exception {
		server = ShopServer.startAndLogin();
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KEY_DATA", "801");
		activity = Robolectric.buildActivity(MakeAlbumActivity.class, intent).setup().get();
		MakeAlbumFragment make = (MakeAlbumFragment) top("12");
		ShopServer.waitFor(() -> make.getProductInfo() != null);
		ProductInfo product = make.getProductInfo();
		List<String> images = new ArrayList<String>();
		// One URL for each photo slot the product asks for, so the form receives a full album.
		for (int i = 0; i < product.getP_num(); i++) {
			images.add("http://localhost:" + server.getPort() + "/public/photo" + i + ".jpg");
		}
		// Calling the callback directly hands over the photos, product and colour the album
		// fragment would pass, so the form opens without any upload steps.
		activity.onFragmentCallBack(2, images, product, product.getBackgrounds().get(0));
		order = (OrderInfoFragment) top("2");
		// The address arrives asynchronously; the tests rely on the default one being loaded.
		ShopServer.waitFor(() -> order.address != null);
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** The fragment the activity added under tag (12 album, 2 order form, 11 coupons). */
	private Object top(String tag) throws InterruptedException {
		ShopServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private String text(int id) {
		return ((TextView) order.getView().findViewById(id)).getText().toString();
	}

	/** Opens the coupon list from the form and taps the coupon at position. */
	private void pickCoupon(int position) throws InterruptedException {
		order.getView().findViewById(R.id.order_info_view_coupons).performClick();
		CouponListFragment coupons = (CouponListFragment) top("11");
		ShopServer.waitFor(() -> coupons.adapter != null);
		coupons.listView.performItemClick(null, position, position);
		ShopServer.waitFor(() -> true);
	}

	@Test
	public void orderWithACouponIsPricedByTheServerAndInTheOrderList() throws Exception {
		assertEquals("Zhang Wei", text(R.id.order_info_tv_name));
		assertEquals("3 coupons available", text(R.id.order_info_tv_coupons));
		order.getView().findViewById(R.id.order_info_view_address).performClick(); // the other address is picked
		// The address book is built from the intent the form started for a result; its list
		// fragment sits under tag "10".
		ShippingAddressControlerActivity book = Robolectric.buildActivity(ShippingAddressControlerActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		ShippingAddressListFragment addresses = (ShippingAddressListFragment) book.getSupportFragmentManager().findFragmentByTag("10");
		ShopServer.waitFor(() -> addresses.adapter != null);
		// Position 2 picks the other address.
		addresses.listView.performItemClick(null, 2, 2);
		// The book's result goes straight to the form's onActivityResult with request code 230, so
		// the form updates without the activity passing it on.
		order.onActivityResult(230, Activity.RESULT_OK, shadowOf(book).getResultIntent());
		assertTrue(text(R.id.order_info_tv_address).contains("8 Lake Street"));
		pickCoupon(0); // still offers the coupon list
		assertEquals("KIND10", text(R.id.order_info_tv_coupons));
		// 59.0 without a coupon, as the refusal test checks, minus 10 gives 49.0.
		assertEquals("¥49.0", text(R.id.order_info_tv_order_price));

		order.getView().findViewById(R.id.order_info_btn_submit).performClick();
		ShopServer.waitFor(() -> activity.isFinishing());
		// The finishing form starts the order list with the new order's number under the same
		// extra key that carries product ids.
		Intent orders = shadowOf(activity).getNextStartedActivity();
		String sn = orders.getStringExtra("INTENT_EXTRA_KEY_DATA");

		OrderAndCouponActivity list = Robolectric.buildActivity(OrderAndCouponActivity.class, orders).setup().get();
		OrderListFragment fragment = (OrderListFragment) list.getSupportFragmentManager().findFragmentById(R.id.list_fragment_root);
		ShopServer.waitFor(() -> fragment.adapter != null);
		// The server holds two orders before this one (the order list test sees two), so three
		// rows means the new order was added, and it comes first.
		assertEquals(3, fragment.adapter.getCount());
		assertEquals(sn, ((OrderListAdapter) fragment.adapter).getDataAtPosition(0).getOrder_sn());
		assertEquals("49.0", ((OrderListAdapter) fragment.adapter).getDataAtPosition(0).getReally_price());
		// A showing dialog means the list opened payment for the order it was given.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the new order goes to payment at once
	}

	@Test
	public void couponWorthTheWholePriceOrUnknownIsRefused() throws Exception {
		// The coupon at position 2 is refused with a message and not applied.
		pickCoupon(2);
		assertEquals(activity.getString(R.string.c_album_msg_14), ShadowToast.getTextOfLatestToast());
		order.requestCoupon("NOPE");
		ShopServer.waitFor(() -> "No such coupon".equals(ShadowToast.getTextOfLatestToast()));
		// Both refusals leave the coupon line and the price as they were.
		assertEquals("3 coupons available", text(R.id.order_info_tv_coupons));
		assertEquals("¥59.0", text(R.id.order_info_tv_order_price));
	}
}
