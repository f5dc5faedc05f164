/*
 * Gives the shadow location manager a fixed network fix and checks that the send screen shows it
 * and posts it with the news. The permission, the enabled provider and the last known location
 * must all be in place before the screen is set up and the location row is tapped. The row's text
 * is compared before and after the tap to know when the lookup has ended.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.util.NetUtils;

/** A news item posted with the place where the phone is. */
@RunWith(RobolectricTestRunner.class)
public class SendBabyNewsLocationTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	@Test
	public void thePlaceIsShownAndPostedWithTheNews() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		// The fix is stamped with the current time rather than left at zero.
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		SendBabyNewsActivity a = Robolectric.setupActivity(SendBabyNewsActivity.class);
		// The text shown before any location is known, kept so the change can be detected.
		String none = a.locationText.getText().toString();
		a.findViewById(R.id.send_babynews_root_location).performClick();
		Session.until(() -> !none.equals(a.locationText.getText().toString()));
		// Both coordinates are shown with five decimals, so 31.23 becomes 31.23000.
		assertEquals("31.23000, 121.47000", a.locationText.getText().toString());
		((TextView) a.findViewById(R.id.send_babynews_et_content)).setText("At the park");
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		Session.until(a::isFinishing);

		Map<String, String> q = new HashMap<String, String>();
		// The feed query uses userid 502 and bid 103, and the posted item is expected at index 0.
		q.put("userid", "502");
		q.put("bid", "103");
		JSONObject news = new JSONObject(NetUtils.postRequest(a, R.string.url_getBabyDaynamic, q)[1]).getJSONArray("data")
				.getJSONObject(0);
		assertEquals("At the park", news.getString("description"));
		assertEquals("31.23000, 121.47000", news.getString("location"));
	}
}
