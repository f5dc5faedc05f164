/*
 * Walks the shipping-address screen through adding an address: the list fragment, the add form,
 * and three levels of region picker. Each is found by its fragment tag once it is on screen. The
 * server and login come from ShopServer, and every wait uses ShopServer.waitFor, which also
 * advances the main looper's clock and fails the test on timeout. The saved address is checked
 * both in the activity's result and in the address list fetched from the server.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.adapter.AreaListAdapter;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.ui.fragment.AreaListFragment;
import cc.kind.child.ui.fragment.ShippingAddressListFragment;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressControlerActivityTest {

	private AppServer server;
	private ShippingAddressControlerActivity activity;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
		activity = Robolectric.buildActivity(ShippingAddressControlerActivity.class).setup().get();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/**
	 * Waits for the fragment with this tag to be added, then returns it; waitFor fails the test if
	 * it never appears.
	 */
	private Fragment top(String tag) throws InterruptedException {
		ShopServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Taps the region called name in the picker at level (5 province, 6 city, 7 district). */
	private void pickArea(String level, String name) throws InterruptedException {
		AreaListFragment areas = (AreaListFragment) top(level);
		ShopServer.waitFor(() -> areas.adapter != null);
		// Every row whose name equals name is clicked; the adapter is cast to AreaListAdapter to
		// read each row's name.
		for (int i = 0; i < areas.adapter.getCount(); i++) {
			if (name.equals(((AreaListAdapter) areas.adapter).getDataAtPosition(i).getCity_name())) {
				((ListView) areas.getView().findViewById(R.id.common_view_lv)).performItemClick(null, i, i);
			}
		}
		ShopServer.waitFor(() -> true);
	}

	@Test
	public void addressAddedWithItsRegionIsSavedAndChosen() throws Exception {
		ShippingAddressListFragment list = (ShippingAddressListFragment) top("10");
		ShopServer.waitFor(() -> list.adapter != null);
		// Two rows before anything is added, the first being the add header clicked next.
		assertEquals(2, list.adapter.getCount());
		list.listView.getAdapter().getView(0, null, list.listView).performClick(); // the "add" header
		Fragment form = top("4");
		// Opens the region picker from the form tagged 4.
		form.getView().findViewById(R.id.address_add_view_area).performClick();
		pickArea("5", "Guangdong");
		pickArea("6", "Shenzhen");
		pickArea("7", "Futian");
		// Once the district is picked, the back stack is back to two entries, and the form shows
		// the three names joined with no separator.
		ShopServer.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 2);
		assertEquals("GuangdongShenzhenFutian", ((TextView) form.getView().findViewById(R.id.address_add_tv_area)).getText().toString());

		// Saving with no name must be refused with the c_album_msg_6 toast, which is read right
		// away with no wait.
		form.getView().findViewById(R.id.address_add_sb_save).performClick(); // no name yet
		assertEquals(activity.getString(R.string.c_album_msg_6), ShadowToast.getTextOfLatestToast());
		((EditText) form.getView().findViewById(R.id.address_add_et_peopel)).setText("Li Na");
		((EditText) form.getView().findViewById(R.id.address_add_et_tel)).setText("13700000000");
		((EditText) form.getView().findViewById(R.id.address_add_et_address)).setText("5 Sea View Road");
		form.getView().findViewById(R.id.address_add_sb_save).performClick();
		ShopServer.waitFor(() -> activity.isFinishing());

		// The finished screen's result carries the new address, and its id must appear in the
		// server's list together with the district.
		UserAddressInfo chosen = (UserAddressInfo) shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
		assertEquals("Li Na", chosen.getName());
		String saved = NetUtils.postRequest(activity, R.string.url_addrList, null)[1];
		assertTrue(saved.contains("\"id\":\"" + chosen.getId() + "\"") && saved.contains("Futian"));
	}
}
