/*
 * Checks the camera tab against a local app server and a camera relay, whose address reaches the
 * app through the kind.relay system property, set before each test and cleared after. Of the two
 * cameras listed, the closed one only shows a message. The open one plays relay frames until the
 * alarm marking the end of its granted time fires, and the monitor screen then shows its time-up
 * dialog.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.AppServer;
import app.utility.PlayView;
import cc.kind.child.R;
import cc.kind.child.monitor.MonitorActivity;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import relay.CameraRelay;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorListFragmentTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
		// The relay is started with port 0, and the property gets the port the call returns.
		System.setProperty("kind.relay", "localhost:" + CameraRelay.start(0));
	}

	@After
	public void stop() {
		System.clearProperty("kind.relay");
		ShopServer.stop(server);
	}

	@Test
	public void anOpenCameraPlaysUntilItsTimeIsUpAndAClosedOneDoesNotOpen() throws Exception {
		MonitorListFragment cameras = (MonitorListFragment) MainTabs.open(R.string.c_menu_ui_8);
		ShopServer.waitFor(() -> cameras.adapter != null);
		ListView list = (ListView) cameras.getView().findViewById(R.id.monitorlist_lv);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 1); // the playground: closed all day
		assertEquals(cameras.getString(R.string.c_monitor_msg_8), ShadowToast.getTextOfLatestToast());
		// No started activity shows that the closed camera never opens the monitor.
		assertNull(shadowOf(cameras.activity).getNextStartedActivity());

		list.performItemClick(null, 0, 0); // the classroom
		Intent watch = shadowOf(cameras.activity).getNextStartedActivityForResult().intent;
		MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, watch).setup().get();
		// the granted time is asked for, then the relay logs the camera in and sends its pictures
		FrameLayout player = (FrameLayout) monitor.findViewById(R.id.monitorlist_playview);
		ShopServer.waitFor(() -> player.getChildCount() > 0 && ((PlayView) player.getChildAt(0)).getBitmap() != null
				&& Color.red(((PlayView) player.getChildAt(0)).getBitmap().getPixel(0, 0)) > 200);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) monitor.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm stop = alarms.getNextScheduledAlarm();
		assertTrue(stop.getTriggerAtMs() > SystemClock.elapsedRealtime());
		// Sending the alarm's PendingIntent runs the expiry now instead of at its trigger time.
		stop.operation.send(); // the time is up
		ShopServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(monitor.getString(R.string.c_monitor_msg_9),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString());
	}
}
