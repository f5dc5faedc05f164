/*
 * Walks an album order from the product page to a submitted order against a local server. The
 * album fragment (tag "12") opens the photo picker (tag "1"), which is given six photos; the back
 * button returns to the album, a colour is chosen, and upload leads to the order form (tag "2").
 * The order list read back from the server must show the chosen colour and one uploaded file per
 * device photo, with the photos kept in the order they were picked.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.ui.activity.MakeAlbumActivity;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class MakeAlbumFragmentTest {

	private AppServer server;
	private MakeAlbumActivity activity;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
		// 801 is the product id passed in this extra; the local server must know it, as the
		// product name checked below shows.
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KEY_DATA", "801");
		activity = Robolectric.buildActivity(MakeAlbumActivity.class, intent).setup().get();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/**
	 * Fragments are added after asynchronous work, so the lookup waits until the tag is present
	 * before returning the fragment.
	 */
	private Fragment top(String tag) throws InterruptedException {
		ShopServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void albumOfDeviceAndCloudPhotosInAColourIsUploadedAndOrdered() throws Exception {
		MakeAlbumFragment make = (MakeAlbumFragment) top("12");
		ShopServer.waitFor(() -> make.getProductInfo() != null);
		assertEquals("Growth photo book", ((TextView) make.getView().findViewById(R.id.make_album_tv_product_name)).getText().toString());

		make.onItemClick(null, null, 0, 0); // a page of the album: choose its photos
		FillAlbumFragment fill = (FillAlbumFragment) top("1");
		// A URL on the local server is a cloud photo, while a temp-file path below is a device
		// photo.
		fill.validate(true, -1, "http://localhost:" + server.getPort() + "/public/seed/n1.jpg");
		for (int i = 1; i < 6; i++) {
			File photo = File.createTempFile("photo" + i, ".jpg");
			// Each file gets a different last byte, so no two device photos have the same content.
			Files.write(photo.toPath(), new byte[] { 1, 2, (byte) i });
			fill.validate(true, -1, photo.getPath());
		}
		activity.findViewById(R.id.common_view_top_tv_left).performClick(); // all six chosen: back to the album
		// One entry left on the back stack means the picker was popped and the album fragment is
		// on top again.
		ShopServer.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);

		make.getView().findViewById(R.id.make_album_btn_upload).performClick(); // no colour yet
		// Upload without a colour is refused with a toast naming the product type, and the order
		// form does not open.
		assertEquals(activity.getString(R.string.c_album_msg_4, "Photo book"), ShadowToast.getTextOfLatestToast());
		((AdapterView<?>) make.getView().findViewById(R.id.make_album_hlv)).performItemClick(null, 1, 1);
		make.getView().findViewById(R.id.make_album_btn_upload).performClick();

		OrderInfoFragment order = (OrderInfoFragment) top("2");
		ShopServer.waitFor(() -> order.address != null);
		order.getView().findViewById(R.id.order_info_btn_submit).performClick();
		ShopServer.waitFor(() -> activity.isFinishing());
		String orders = NetUtils.postRequest(activity, R.string.url_orderList, null)[1];
		// Splitting on "upfile" gives one more piece than it has occurrences (when the text does
		// not end with it), so 6 pieces means five uploaded files: the five device photos. The
		// cloud photo keeps its URL.
		assertTrue(orders, orders.contains("\"bgcolor\":\"2\"") && orders.split("upfile").length == 6);
	}

	@Test
	public void pagesKeepTheirOrderWhenTheLastPhotoIsFromTheCloud() throws Exception {
		MakeAlbumFragment make = (MakeAlbumFragment) top("12");
		ShopServer.waitFor(() -> make.getProductInfo() != null);
		make.onItemClick(null, null, 0, 0);
		FillAlbumFragment fill = (FillAlbumFragment) top("1");
		for (int i = 0; i < 5; i++) {
			File photo = File.createTempFile("photo" + i, ".jpg");
			Files.write(photo.toPath(), new byte[] { 1, 2, (byte) i });
			fill.validate(true, -1, photo.getPath());
		}
		fill.validate(true, -1, "http://localhost:" + server.getPort() + "/public/seed/n1.jpg"); // the last page
		activity.findViewById(R.id.common_view_top_tv_left).performClick();
		ShopServer.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
		((AdapterView<?>) make.getView().findViewById(R.id.make_album_hlv)).performItemClick(null, 1, 1);
		make.getView().findViewById(R.id.make_album_btn_upload).performClick();

		OrderInfoFragment order = (OrderInfoFragment) top("2");
		ShopServer.waitFor(() -> order.address != null);
		order.getView().findViewById(R.id.order_info_btn_submit).performClick();
		ShopServer.waitFor(() -> activity.isFinishing());
		String orders = NetUtils.postRequest(activity, R.string.url_orderList, null)[1];
		// The cloud photo's URL must come after the last uploaded file and be followed by the
		// closing bracket, so it is still the last page in the list sent with the order.
		assertTrue(orders, orders.contains("upfile") && orders.indexOf("/n1.jpg\"]") > orders.lastIndexOf("upfile"));
	}
}
