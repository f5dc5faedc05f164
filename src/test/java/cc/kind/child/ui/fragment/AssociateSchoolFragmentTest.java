/*
 * Checks the school link tab's scan path. The fragment is placed by hand into a main screen, its
 * scan button starts the capture activity for a result, and the capture activity, built from that
 * intent, finishes with RESULT_OK and the code text under the extra result. The kind.scan property
 * holds the text the test expects back; it is set after the session starts and cleared before the
 * session stops.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.scan.MipcaActivityCapture;
import cc.kind.child.ui.activity.MainActivity;
import cc.kind.child.ui.activity.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AssociateSchoolFragmentTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
		System.setProperty("kind.scan", "http://localhost/school/551");
	}

	@After
	public void stop() {
		System.clearProperty("kind.scan");
		ShopServer.stop(server);
	}

	@Test
	public void theScanHandsTheCodeTextBackUnderResult() throws Exception {
		// the main screen puts this tab up for a baby with no school yet (the seeded ones have one)
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AssociateSchoolFragment link = new AssociateSchoolFragment();
		// executePendingTransactions runs the commit now, so getView is not null on the next line.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_fl, link).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		link.getView().findViewById(R.id.associate_school_view_2).performClick();
		// Only activities started for a result are looked at here, so the scan button must use
		// startActivityForResult.
		Intent scan = shadowOf(link.activity).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("http://localhost/school/551", shadowOf(capture).getResultIntent().getExtras().getString("result"));
	}
}
