package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.ui.activity.DailyScreens;
import cc.kind.child.util.DateTimeUtil;

@RunWith(RobolectricTestRunner.class)
public class BabySigninFragmentTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = DailyScreens.startAndLogin();
	}

	@After
	public void stop() {
		DailyScreens.stop(server);
	}

	/** This month's sign-ins: today's cell shows its times; the month before, with none, hides the back arrow. */
	@Test
	public void todaysSignInAndAnEmptyMonth() throws Exception {
		BabySigninFragment signin = (BabySigninFragment) DailyScreens.openFromMenu(R.string.c_signin_ui_1);
		GridView grid = (GridView) signin.getView().findViewById(R.id.baby_signin_gv);
		DailyScreens.waitFor(() -> grid.getAdapter() != null);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		int today = DateTimeUtil.getWeek(c.getTimeInMillis()) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		grid.getAdapter().getView(today, null, grid).findViewById(R.id.baby_signin_tv_date).performClick();
		TextView in = (TextView) signin.getView().findViewById(R.id.baby_signin_tv_signin);
		assertEquals(View.VISIBLE, in.getVisibility());
		assertTrue(in.length() > 0);

		View back = signin.getView().findViewById(R.id.baby_signin_iv_left);
		back.performClick();
		DailyScreens.waitFor(() -> back.getVisibility() == View.INVISIBLE);
	}
}
