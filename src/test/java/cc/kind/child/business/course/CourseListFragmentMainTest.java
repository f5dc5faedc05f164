/*
 * Drives the course tab against a local AppServer that ShopServer starts and logs into, opening
 * the tab through MainTabs before each test. A test picks a day by answering the calendar
 * activity's request and taps a row's status to book or cancel. It then checks that row's Course2,
 * and sometimes a fresh read of the same day from the server. The tab's content list is registered
 * on the process-wide EventBus, so teardown unregisters it before the server stops.
 */
package cc.kind.child.business.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.childyun.sdk.bus.event.EventBus;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class CourseListFragmentMainTest {

	private AppServer server;
	private CourseListFragmentMain courses;

	@Before
	public void open() throws Exception {
		server = ShopServer.startAndLogin();
		// The tab is looked up by its menu title id and cast, so that title must open a
		// CourseListFragmentMain.
		courses = (CourseListFragmentMain) MainTabs.open(R.string.c_menu_ui_11);
	}

	@After
	public void stop() {
		EventBus.getDefault().unregister(courses.clfContent); // the bus outlives a test
		ShopServer.stop(server);
	}

	/** Picks tomorrow in the calendar and waits for its courses. */
	private CourseListFragmentContent tomorrow() throws InterruptedException {
		// The calendar activity never really runs: its Intent is taken from the shadow and
		// answered with RESULT_OK and tomorrow's millis under INTENT_EXTRA_KEY_DATA, the key the
		// calendar itself returns.
		courses.getView().findViewById(R.id.course_iv_showdate).performClick();
		Intent calendar = shadowOf(courses.activity).getNextStartedActivityForResult().intent;
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		shadowOf(courses.activity).receiveResult(calendar, Activity.RESULT_OK,
				new Intent().putExtra("INTENT_EXTRA_KEY_DATA", day.getTimeInMillis()));
		CourseListFragmentContent list = courses.clfContent;
		// The list is filled by an asynchronous request, so this returns only once the adapter
		// exists and has rows.
		ShopServer.waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() > 0);
		return list;
	}

	private Course2 tapStatus(CourseListFragmentContent list, int row) throws InterruptedException {
		// Clicking the status view of a freshly bound row acts on that row's Course2. The sleep
		// and the idle let the request's thread finish and its main-thread callback run before the
		// data is read back.
		list.mAdapter.getView(row, null, list.mListView).findViewById(R.id.course_list_item_tv_status).performClick();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		return list.mAdapter.getDataAtPosition(row);
	}

	@Test
	public void bookingTakesASeatCancellingGivesItBackAndAFullCourseIsNotBooked() throws Exception {
		CourseListFragmentContent list = tomorrow();
		Course2 clay = tapStatus(list, 0);
		assertEquals("Clay modelling", clay.title);
		// Booking the first course sets STATUS_SNEDED and takes remain from 2 to 1.
		assertEquals(CourseListFragmentContent.STATUS_SNEDED, clay.status);
		assertEquals(1, clay.remain);
		Course2 chess = tapStatus(list, 1); // no seats left
		assertEquals(CourseListFragmentContent.STATUS_DEFAULT, chess.status);

		tapStatus(list, 0); // cancel, confirmed
		// A cancel asks for confirmation. The latest dialog's first button confirms it, and the
		// wait covers the request that follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		ShopServer.waitFor(() -> clay.status == CourseListFragmentContent.STATUS_DEFAULT);
		assertEquals(2, clay.remain);
		// read back from the server
		CourseListFragmentContent again = tomorrow();
		assertEquals(2, again.mAdapter.getDataAtPosition(0).remain);
		assertEquals(CourseListFragmentContent.STATUS_DEFAULT, again.mAdapter.getDataAtPosition(0).status);
	}

	@Test
	public void theLastSeatBookedCanBeCancelled() throws Exception {
		Map<String, String> other = new HashMap<>(); // another baby takes one of the two seats
		other.put("babyid", "103");
		other.put("eduId", "951");
		other.put("status", "pass");
		// The seat is booked for baby 103 by a direct post before the list loads, which leaves one
		// of two seats. The first element of the answer is the server's code, which must be
		// IM_000.
		assertEquals("IM_000", NetUtils.postRequest(courses.activity, R.string.url_subscribeCourse, other)[0]);
		CourseListFragmentContent list = tomorrow();
		Course2 clay = tapStatus(list, 0);
		// Taking the last seat leaves remain at 0, and the cancel must still go through, bringing
		// it back to 1.
		assertEquals(0, clay.remain);
		tapStatus(list, 0); // cancel, confirmed
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		ShopServer.waitFor(() -> clay.status == CourseListFragmentContent.STATUS_DEFAULT);
		assertEquals(1, clay.remain);
	}

	@Test
	public void aStartedCourseIsNotBookedAndACancelPastTheDeadlineIsRefused() throws Exception {
		CourseListFragmentContent today = courses.clfContent; // today's list comes first
		ShopServer.waitFor(() -> today.mAdapter != null && today.mAdapter.getCount() > 0);
		Course2 songs = tapStatus(today, 0); // began at midnight
		assertEquals("Morning songs", songs.title);
		// A course that has already begun stays STATUS_DEFAULT after a tap and keeps all 5 seats.
		assertEquals(CourseListFragmentContent.STATUS_DEFAULT, songs.status);
		assertEquals(5, songs.remain);
		// a school that closes cancelling two days before a class
		ComponentHolder.getComponent().getAccountService().getBabyInfo().getCourseParams().time = -2 * 86400;
		CourseListFragmentContent list = tomorrow();
		Course2 clay = tapStatus(list, 0);
		assertEquals(CourseListFragmentContent.STATUS_SNEDED, clay.status);
		tapStatus(list, 0);
		// The refused cancel shows c_course_msg_5 as a toast and leaves the row booked.
		assertEquals(courses.getString(R.string.c_course_msg_5), ShadowToast.getTextOfLatestToast());
		assertEquals(CourseListFragmentContent.STATUS_SNEDED, clay.status);
	}

	/**
	 * Depth-first search for the first ListView under a view. A ListView returns itself without
	 * searching its children, any other ViewGroup is searched child by child, and a leaf gives
	 * null.
	 */
	private static View listIn(View v) {
		for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = listIn(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return v instanceof ListView ? v : null;
	}

	@Test
	public void anotherSchoolShowsItsOwnCourses() throws Exception {
		courses.choiceSchool(); // the top bar's "choose school", there when the baby has several
		ShopServer.waitFor(() -> courses.listDialog != null && courses.listDialog.isShowing());
		// The dialog's list is found by walking its window's decor view, because the test holds no
		// reference to it.
		ListView schools = (ListView) listIn(courses.listDialog.getWindow().getDecorView());
		assertEquals(2, schools.getCount());
		// Position 1 picks the second of the two schools, so the day picked next must show that
		// school's courses.
		schools.performItemClick(null, 1, 1);
		CourseListFragmentContent list = tomorrow();
		assertEquals("Watercolours", list.mAdapter.getDataAtPosition(0).title);
	}
}
