/*
 * Drives the family-activities tab end to end against a local app server that is started and
 * logged in before each test and stopped after it. Setup requires the list to hold exactly two
 * activities, newest first. Each test taps a row to reach a detail screen, then builds that
 * screen, and any screen it starts, by hand from the intent the previous screen recorded. Results
 * go back through receiveResult, as Android would deliver them. The server's answers, read through
 * NetUtils or from its stored data, are checked alongside what the screens show, so both sides of
 * each sign-up or quit must agree.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.ui.activity.FamilyActivitiesDetailActivity;
import cc.kind.child.ui.activity.FamilyActivitiesJoinedActivity;
import cc.kind.child.ui.activity.FamilyActivitiesSubmitActivity;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.NetUtils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivitiesFragmentTest {

	private AppServer server;
	private FamilyActivitiesFragment list;

	@Before
	public void open() throws Exception {
		server = ShopServer.startAndLogin();
		list = (FamilyActivitiesFragment) MainTabs.open(R.string.c_menu_ui_7);
		// The adapter exists only once the first load has answered; checking for null as well as
		// for a positive count keeps the assertion below from running against a missing or empty
		// list.
		ShopServer.waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() > 0);
		assertEquals(2, list.mAdapter.getCount());
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** Opens the screen the last tap asked for, taps the view, and hands its result back to whoever asked. */
	private <T extends Activity> T tapIn(Activity from, Class<T> type, int view) throws InterruptedException {
		// Only the newest started-for-result intent is taken, so the caller must trigger the
		// screen just before calling this. The result is handed back only once the screen is
		// finishing, because its result code and intent are set by then. A view of 0 skips the
		// click, for screens that close by themselves.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		if (view != 0) {
			screen.findViewById(view).performClick();
		}
		ShopServer.waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	private String joinedOnServer() {
		Map<String, String> p = new HashMap<>();
		p.put("classid", "601");
		p.put("babyid", "101");
		return NetUtils.postRequest(list.activity, R.string.url_haveSportList, p)[1]; // the body, or the "none" message
	}

	@Test
	public void joinedActivityIsInTheJoinedListAndCanBeQuit() throws Exception {
		// The position counts header rows and the id argument does not, so header count plus one
		// and id 1 both mean the second row.
		list.mListView.performItemClick(null, list.mListView.getHeaderViewsCount() + 1, 1); // sports day: signs up directly
		tapIn(list.activity, FamilyActivitiesDetailActivity.class, R.id.family_activities_detail_tv_bottom);
		// The bean is read back from the list's own adapter, so the assertions prove the list
		// applied the detail screen's result to its data, not only that the server changed.
		FamilyActivities sportsDay = list.mAdapter.getDataAtPosition(1);
		assertEquals("Y", sportsDay.getJoined());
		assertEquals(1, sportsDay.getFollow_count());

		list.activity.findViewById(R.id.common_view_top_tv_right).performClick(); // my joined activities
		// The joined screen is built here rather than through tapIn because its fragment must be
		// inspected while the screen is still open.
		Intent joinedIntent = shadowOf(list.activity).getNextStartedActivityForResult().intent;
		FamilyActivitiesJoinedActivity joined = Robolectric.buildActivity(FamilyActivitiesJoinedActivity.class, joinedIntent).setup().get();
		FamilyActivitiesJoinedFragment mine = (FamilyActivitiesJoinedFragment) joined.getSupportFragmentManager()
				.findFragmentById(R.id.common_fragment_fl);
		ShopServer.waitFor(() -> mine.mAdapter != null && mine.mAdapter.getCount() > 0);
		assertEquals(1, mine.mAdapter.getCount());
		mine.mListView.performItemClick(null, mine.mListView.getHeaderViewsCount(), 0); // open it and quit
		tapIn(joined, FamilyActivitiesDetailActivity.class, R.id.family_activities_detail_tv_bottom);
		assertEquals(0, mine.mAdapter.getCount());
		// The screen is finished first so that its result is final; the list then sets the same
		// sportsDay bean back to "N".
		joined.finish();
		shadowOf(list.activity).receiveResult(joinedIntent, shadowOf(joined).getResultCode(), shadowOf(joined).getResultIntent());
		assertEquals("N", sportsDay.getJoined());
		assertEquals("No more", joinedOnServer());
	}

	@Test
	public void theFormSignsUpWithTheChosenCount() throws Exception {
		list.mListView.performItemClick(null, list.mListView.getHeaderViewsCount(), 0); // the newest, the outing, asks how many come
		Intent detailIntent = shadowOf(list.activity).getNextStartedActivityForResult().intent;
		FamilyActivitiesDetailActivity detail = Robolectric.buildActivity(FamilyActivitiesDetailActivity.class, detailIntent).setup().get();
		detail.findViewById(R.id.family_activities_detail_tv_bottom).performClick(); // the form, left at once
		// This first form is built and finished without submitting, so leaving the form must keep
		// the detail able to open it again, which is why the button is clicked a second time. It
		// also consumes the first intent, so tapIn below picks up the intent from the second
		// click.
		Robolectric.buildActivity(FamilyActivitiesSubmitActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get().finish();
		detail.findViewById(R.id.family_activities_detail_tv_bottom).performClick();
		FamilyActivitiesSubmitActivity form = tapIn(detail, FamilyActivitiesSubmitActivity.class, R.id.family_activities_submit_submit);
		assertTrue(joinedOnServer().contains("Autumn outing"));
		// the form sends its default choice, the third, as that radio button's view id
		int third = ((RadioGroup) form.findViewById(R.id.family_activities_submit_rg)).getChildAt(2).getId();
		// The server keeps its data in a private field, so reflection reads it. Its text must hold
		// the count as a quoted string equal to the third radio button's id.
		Field db = AppServer.class.getDeclaredField("db");
		db.setAccessible(true);
		assertTrue(db.get(server).toString().contains("\"count\":\"" + third + "\""));
		// the form sent again is refused: its message shows and the form stays
		FamilyActivitiesSubmitActivity again = Robolectric.buildActivity(FamilyActivitiesSubmitActivity.class,
				new Intent().putExtra("sportid", "902")).setup().get();
		again.findViewById(R.id.family_activities_submit_submit).performClick();
		ShopServer.waitFor(() -> "Already signed up".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void anActivityIsSharedWithItsPage() throws Exception {
		list.mListView.performItemClick(null, list.mListView.getHeaderViewsCount(), 0);
		FamilyActivitiesDetailActivity detail = Robolectric.buildActivity(FamilyActivitiesDetailActivity.class,
				shadowOf(list.activity).getNextStartedActivityForResult().intent).setup().get();
		// The shared link is this page without the query string the web view adds. That is why the
		// load is matched with startsWith and the share url with equals.
		String page = "http://localhost:" + server.getPort() + "/web/sport/902/201";
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view_wb)).getLastLoadedUrl().startsWith(page + "?language="));
		assertTrue(ShopServer.page(page).contains("<h3>Autumn outing</h3><p>A day at the farm; say how many come</p>"));
		detail.findViewById(R.id.common_view_top_tv_right).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv)).performItemClick(null, 0, 0);
		List<UMSocialService.Share> shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShared();
		UMSocialService.Share share = shared.get(shared.size() - 1);
		assertEquals("WEIXIN", share.platform);
		assertTrue(share.text, share.text.startsWith("Autumn outing"));
		assertEquals(page, share.url);
	}
}
