/*
 * Runs the curriculum tab under Robolectric against a server that each test starts and logs into
 * and then stops. The test moves the shown day to a weekday and waits, through the lessons helper,
 * for rows. It checks that the first row shows the sign-in mark and that tapping it starts the
 * detail activity. It then steps to a neighbouring weekday and expects a new lessons list to load.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.ui.activity.BabyCurriculumDetailActivity;
import cc.kind.child.ui.activity.DailyScreens;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.DateTimeUtil;

@RunWith(RobolectricTestRunner.class)
public class BabyCurriculumFragmentMainTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** The day's lessons list once it holds rows. */
	private static ListView lessons(BabyCurriculumFragmentMain main) throws Exception {
		// The list fragment is attached after the tab opens, so the helper waits for it first and
		// then waits for its adapter to hold at least one row.
		ShopServer.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_curriculun_list) != null);
		ListView list = (ListView) main.getFragmentManager().findFragmentById(R.id.fragment_curriculun_list)
				.getView().findViewById(R.id.homework_lv);
		ShopServer.waitFor(() -> list.getAdapter() != null && DailyScreens.adapterOf(list).getCount() > 0);
		return list;
	}

	/** The last weekday (a signed-in day) shows its lessons with the sign-in; a lesson opens its detail; a weekday beside it loads anew. */
	@Test
	public void weekdayLessonsWithSignInNextDayAndDetail() throws Exception {
		BabyCurriculumFragmentMain main = (BabyCurriculumFragmentMain) MainTabs.open(R.string.c_menu_ui_2a);
		TextView date = (TextView) main.getView().findViewById(R.id.curriculum2_date);
		int week = DateTimeUtil.getWeek(System.currentTimeMillis());
		// On a Sunday (6), back is pressed twice and Friday is shown. From Monday to Friday the
		// loop does not run, so the test always starts on a weekday.
		for (int i = week; i > 4; i--) { // Saturday 5, Sunday 6
			main.getView().findViewById(R.id.curriculum2_back_day).performClick();
		}
		ListView list = lessons(main);
		// The row is built straight from the adapter with no recycled view, so it does not need to
		// be laid out on screen.
		View row = DailyScreens.adapterOf(list).getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.curriculum_you_qiantao).getVisibility());
		row.findViewById(R.id.curriculum_simple_content).performClick();
		assertEquals(BabyCurriculumDetailActivity.class.getName(),
				shadowOf(main.getActivity()).getNextStartedActivity().getComponent().getClassName());

		String day = date.getText().toString();
		// from Friday on, the next day is a weekend day without lessons, so the day before is taken
		main.getView().findViewById(week < 4 ? R.id.curriculum2_next_day : R.id.curriculum2_back_day).performClick();
		assertNotEquals(day, date.getText().toString());
		// Running the main looper's queued work lets the new day's load begin before the helper
		// starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
		// This passes only when the helper finds a different ListView instance from the one used
		// before the day changed.
		assertNotEquals(list, lessons(main));
	}
}
