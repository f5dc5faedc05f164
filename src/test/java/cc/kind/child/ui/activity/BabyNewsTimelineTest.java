/*
 * Tests the news timeline fragment inside MainActivity against a local server that holds two
 * seeded items for the logged-in parent. Each test builds MainActivity, waits for
 * BabyNewsDataFragment to appear and waits for its adapter to load. Row 0 is always the baby's
 * header, so n news items give a count of n + 1. Extra items are posted straight to the server
 * before the screen opens, or added in memory with addNewsItem.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.ui.fragment.BabyNewsDataFragment;
import cc.kind.child.util.NetUtils;

/** The news timeline from the main screen's first menu item: first page, pull for newer, list end for older. */
@RunWith(RobolectricTestRunner.class)
public class BabyNewsTimelineTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000001", "101");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	/**
	 * Posts a text-only item as parent 201 for baby 101, which becomes the newest in the timeline.
	 */
	private void post(String text) {
		Map<String, String> p = new HashMap<>();
		p.put("parid", "201");
		p.put("babyid", "101");
		p.put("content", text);
		NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_parDynamin, p);
	}

	private BabyNewsDataFragment timeline() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fragment may not be in place right after setup, so the helper waits for it before
		// casting.
		Session.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.baby_news_fl_fragment) != null);
		return (BabyNewsDataFragment) main.getSupportFragmentManager().findFragmentById(R.id.baby_news_fl_fragment);
	}

	/** The news row at a list position (row 0 is the baby's header). */
	private static String row(BabyNewsDataFragment f, int position) {
		return ((BabyNewsBean) f.mAdapter.getItem(position)).getDescription();
	}

	@Test
	public void thePullBringsNewerItemsToTheTop() {
		BabyNewsDataFragment f = timeline();
		// The header plus the two seeded items gives 3.
		Session.until(() -> f.mAdapter != null && f.mAdapter.getCount() == 3);
		assertEquals("First day at the kindergarten", row(f, 1));
		// The age text is read from a freshly bound row 0 and must read as years and months.
		String age = ((TextView) f.mAdapter.getView(0, null, f.mListView).findViewById(R.id.baby_news_header_tv_age)).getText().toString();
		assertTrue(age, age.matches("\\d+ years? \\d+ months?")); // born 2019-05-01
		post("Sports day");
		// refresh asks for newer items: the new post takes row 1, and the oldest seeded item moves
		// down to row 3.
		f.refresh();
		Session.until(() -> f.mAdapter.getCount() == 4);
		assertEquals("Sports day", row(f, 1));
		assertEquals("Painting day in Class Sunflower", row(f, 3));
	}

	/** The header shows the baby's picture from the server (the seed's 48 px placeholder, decoded). */
	@Test
	public void theHeaderShowsTheBabysPicture() {
		BabyNewsDataFragment f = timeline();
		Session.until(() -> f.mAdapter != null && f.mAdapter.getCount() == 3);
		ImageView avatar = (ImageView) f.mAdapter.getView(0, null, f.mListView).findViewById(R.id.baby_news_header_iv_avatar3);
		// The picture loads asynchronously, so the test waits for a bitmap drawable of the decoded
		// width before checking its height.
		Session.until(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
		assertEquals(48, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void aPullDoesNotTapTheRowUnderTheFinger() {
		BabyNewsDataFragment f = timeline();
		Session.until(() -> f.mAdapter != null && f.mAdapter.getCount() == 3);
		// The list gets a real size and layout so the touch events land on its rows.
		f.mListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		f.mListView.layout(0, 0, 1080, 1800);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// A press at y 50 over the header row, a move to y 800 and a release there make a
			// downward drag, and the release must not count as a tap on row 0.
			f.mListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500, action == MotionEvent.ACTION_DOWN ? 50 : 800, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the family circle (row 0) is not opened
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aShownPictureRowIsBoundAgain() {
		BabyNewsDataFragment f = timeline();
		Session.until(() -> f.mAdapter != null && f.mAdapter.getCount() == 3);
		// Row 2 is the seeded item with a picture, and measuring and laying it out gives it the
		// state of a shown row.
		View row = f.mAdapter.getView(2, null, f.mListView);
		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 1080, row.getMeasuredHeight()); // the row with a picture is shown
		// Binding again with the same convertView must reuse it and keep its picture grid visible.
		assertEquals(row, f.mAdapter.getView(2, row, f.mListView)); // and bound again
		assertEquals(View.VISIBLE, row.findViewById(R.id.babynews_item_gl).getVisibility());
	}

	@Test
	public void aVideoRowShowsNoPhotosOfAnEarlierPost() {
		Map<String, String> p = new HashMap<>();
		p.put("parid", "201");
		p.put("babyid", "101");
		p.put("content", "Two paintings");
		// Two image paths joined by a comma make a post with two photos. It is the newest, so it
		// lands at row 1.
		p.put("img", "public/seed/n1.jpg,public/seed/n1.jpg");
		NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_parDynamin, p);
		BabyNewsDataFragment f = timeline();
		Session.until(() -> f.mAdapter != null && f.mAdapter.getCount() == 4);
		View row = f.mAdapter.getView(1, null, f.mListView); // the post with two photos
		// addNewsItem adds a video item in memory without the server. Binding row 1 with the old
		// convertView then shows the video, and the second photo view must be hidden rather than
		// keep the earlier post's image.
		f.addNewsItem(JsonUtil.parseDataObject(
				"{\"data\":{\"description\":\"A video\",\"move\":\"/v.mp4\",\"move_img\":\"/v.jpg\"}}", BabyNewsBean.class));
		assertEquals(row, f.mAdapter.getView(1, row, f.mListView)); // the row is reused for the video
		assertEquals(View.GONE, row.findViewById(R.id.babynews_item_iv_img2).getVisibility());
	}

	@Test
	public void theListsEndAsksForOlderItems() {
		// Twenty posts plus the two seeded items are more than the first page holds. The first
		// load shows 20 items plus the header, 21 rows.
		for (int i = 0; i < 20; i++) {
			post("Note " + i);
		}
		BabyNewsDataFragment f = timeline();
		Session.until(() -> f.mAdapter != null && f.mAdapter.getCount() == 21);
		// Binding the last row asks for the next page. That page adds the two older seeded items
		// for 23 rows, with the oldest at 22.
		f.mAdapter.getView(20, null, f.mListView); // the last row is shown
		Session.until(() -> f.mAdapter.getCount() == 23);
		assertEquals("Painting day in Class Sunflower", row(f, 22));
	}

	@Test
	public void theHomeButtonOpensTheGrowthCyclePage() {
		BabyNewsDataFragment f = timeline();
		// The home button starts BabyCycleActivity. It is built from the recorded Intent so it
		// gets the same extras, and its title must read c_baby_ui_1.
		f.getActivity().findViewById(R.id.baby_news_iv_home).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BabyCycleActivity.class.getName(), next.getComponent().getClassName());
		BabyCycleActivity cycle = Robolectric.buildActivity(BabyCycleActivity.class, next).setup().get();
		assertEquals(cycle.getString(R.string.c_baby_ui_1),
				((TextView) cycle.findViewById(R.id.common_view_top_tv_title)).getText().toString());
	}
}
