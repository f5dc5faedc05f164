/*
 * Runs CalendarListActivity against a local server. In one path it is built from the Intent that
 * the timetable tab sent; in the other it is built directly with only a type extra. The first test
 * checks the month's attendance data, the day picked by tapping the grid and how the timetable
 * takes that result. The second sets the activity's currentTime field before pressing the right
 * arrow, to check month stepping.
 */
package cc.kind.child.business.course.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.DateTimeUtil;

@RunWith(RobolectricTestRunner.class)
public class CalendarListActivityTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** The timetable's calendar button shows the month's attendance with its tallies; today is picked and the timetable shows it; a month with nothing shows none. */
	@Test
	public void monthAttendancePickAndEmptyMonth() throws Exception {
		Fragment timetable = MainTabs.open(R.string.c_menu_ui_2a);
		Activity main = timetable.getActivity();
		TextView date = (TextView) timetable.getView().findViewById(R.id.curriculum2_date);
		String todayDate = date.getText().toString();
		// Stepping the timetable back a day first makes the result visible: picking today must
		// bring the header back to todayDate.
		timetable.getView().findViewById(R.id.curriculum2_back_day).performClick();
		main.findViewById(R.id.common_view_top_tv_right).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		// The activity is built from the Intent sent by the timetable's top-right button, so it
		// gets the same extras the tab put in.
		CalendarListActivity calendar = Robolectric.buildActivity(CalendarListActivity.class, asked).setup().get();
		// The available days and the detail text are both filled asynchronously, so each is waited
		// for before the grid is tapped.
		ShopServer.waitFor(() -> calendar.adapter.getAvailableDays() != null && calendar.adapter.getAvailableDays().size() > 1);
		ShopServer.waitFor(() -> ((TextView) calendar.findViewById(R.id.tv_detal)).length() > 0);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Today's grid position is the value DateTimeUtil.getWeek gives for the month's first day,
		// plus today's day of month, minus one. For example, a value of 3 and today the 10th give
		// position 12.
		int today = DateTimeUtil.getWeek(c.getTimeInMillis()) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		GridView grid = (GridView) calendar.findViewById(R.id.cal_gv);
		grid.performItemClick(null, today, today);
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		assertTrue(DateTimeUtil.isTheSameDate(System.currentTimeMillis(),
				shadowOf(calendar).getResultIntent().getLongExtra("INTENT_EXTRA_KEY_DATA", 0)));
		// The calendar's result is passed to the timetable through receiveResult with the original
		// Intent, so the tab's result handling runs.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		assertEquals(todayDate, date.getText().toString()); // the timetable's header shows the picked day

		// Two months back there is nothing to show, and the total must read c_class_ui_9.
		calendar.findViewById(R.id.cal_iv_left).performClick();
		calendar.findViewById(R.id.cal_iv_left).performClick();
		TextView total = (TextView) calendar.findViewById(R.id.tv_total);
		ShopServer.waitFor(() -> calendar.getString(R.string.c_class_ui_9).equals(total.getText().toString()));
	}

	/** From the 31st of January the right arrow shows February. */
	@Test
	public void nextMonthFromTheLastDayOfAMonth() throws Exception {
		CalendarListActivity calendar = Robolectric.buildActivity(CalendarListActivity.class,
				new Intent().putExtra("type", "calendar")).setup().get();
		Calendar c = Calendar.getInstance();
		c.set(2025, Calendar.JANUARY, 31);
		// currentTime is set after setup, so the month first shown does not matter. The click
		// steps from the last day of a month, and the label must name the very next month.
		calendar.currentTime = c.getTimeInMillis();
		calendar.findViewById(R.id.cal_iv_right).performClick();
		c.set(2025, Calendar.FEBRUARY, 1);
		assertEquals(DateTimeUtil.formatToYearAndMonth(c.getTimeInMillis()),
				((TextView) calendar.findViewById(R.id.cal_tv_date)).getText().toString());
	}
}
