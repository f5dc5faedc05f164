/*
 * Exercises the school tab: its home page with a two-slide carousel, the news and notice tabs with
 * their unread dots, and the about tab, all served by a local app server. Tabs swap fragments
 * inside one container, so the helpers wait for a new fragment with a loaded list before tapping
 * rows. Opening a row starts a web screen whose url extra is checked and whose page is fetched
 * from the server. ShopServer.page puts the status code and a newline before the body, so "200\n"
 * and "404\n" tell found pages from missing ones.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;

@RunWith(RobolectricTestRunner.class)
public class NurseryDynamicFragmentTest {

	private AppServer server;
	private NurseryDynamicFragment school;

	@Before
	public void open() throws Exception {
		server = ShopServer.startAndLogin();
		school = (NurseryDynamicFragment) MainTabs.open(R.string.c_menu_ui_9);
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** Picks a tab and waits for its list. */
	@SuppressWarnings("unchecked")
	private CYPullToUpdateListFragment<NurseryBean> tab(int id) throws InterruptedException {
		// The fragment shown before the click is kept so the wait below can compare by identity;
		// without it the old fragment could be returned before the swap.
		Object before = school.activity.getSupportFragmentManager().findFragmentById(R.id.nursery_dynamic_fl);
		school.getView().findViewById(id).performClick();
		ShopServer.waitFor(() -> school.activity.getSupportFragmentManager().findFragmentById(R.id.nursery_dynamic_fl) != before);
		CYPullToUpdateListFragment<NurseryBean> list = (CYPullToUpdateListFragment<NurseryBean>) school.activity
				.getSupportFragmentManager().findFragmentById(R.id.nursery_dynamic_fl);
		ShopServer.waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() > 0);
		return list;
	}

	private String opened(CYPullToUpdateListFragment<NurseryBean> list, int row) {
		// The click position counts header rows, while the id argument is the plain row index.
		list.mListView.performItemClick(null, list.mListView.getHeaderViewsCount() + row, row);
		return shadowOf(school.activity).getNextStartedActivityForResult().intent.getStringExtra("url");
	}

	@Test
	public void newsAndNoticesListTheirItemsEachOpeningItsPageAndReadingClearsTheDot() throws Exception {
		View newsDot = school.getView().findViewById(R.id.nursery_dynamic_view_newsBadge);
		View noticeDot = school.getView().findViewById(R.id.nursery_dynamic_view_noticeBadge);
		// The dot depends on an asynchronous answer, so the test waits for it before asserting.
		ShopServer.waitFor(() -> newsDot.getVisibility() == View.VISIBLE); // two news not read yet
		assertEquals(View.VISIBLE, noticeDot.getVisibility());
		CYPullToUpdateListFragment<NurseryBean> news = tab(R.id.nursery_dynamic_tv_news);
		assertEquals(2, news.mAdapter.getCount());
		assertEquals("New reading corner", news.mAdapter.getDataAtPosition(0).getTitle());
		String web = "http://localhost:" + server.getPort() + "/web/";
		assertEquals(web + "news/802/201", opened(news, 0));
		assertTrue(ShopServer.page(web + "news/802/201").startsWith(
				"200\n<html><body><h3>New reading corner</h3><p>Class Sunflower opens its reading corner.</p>"));
		// Opening a news row is what clears the dot, so it must be gone once the row has opened.
		assertEquals(View.GONE, newsDot.getVisibility());

		CYPullToUpdateListFragment<NurseryBean> notices = tab(R.id.nursery_dynamic_tv_notice);
		assertEquals(1, notices.mAdapter.getCount());
		assertEquals(web + "message/803/201", opened(notices, 0));
		assertTrue(ShopServer.page(web + "message/803/201").contains("<h3>Closed on Friday</h3>"));
		// The message path serves only notices, so the news id 802 under it gives 404.
		assertTrue(ShopServer.page(web + "message/802/201").startsWith("404\n")); // a news item is no notice
		assertEquals(View.GONE, noticeDot.getVisibility());
	}

	@Test
	public void loadingTheHomePageAgainKeepsOneSlidePerCarouselItem() throws Exception {
		NurseryFirstPageFragment home = (NurseryFirstPageFragment) school.activity.getSupportFragmentManager()
				.findFragmentById(R.id.nursery_dynamic_fl);
		// A null loadTask means no load is running; waiting for it together with the slide count
		// ensures the first load finished before the refresh.
		ShopServer.waitFor(() -> home.loadTask == null && home.slider.getAdapter().getCount() == 2);
		home.needRefreshUI(); // the stored page is shown first, then the server's
		ShopServer.waitFor(() -> home.loadTask == null);
		// If the reload appended slides to those already shown, the count would be 4, not 2.
		assertEquals(2, home.slider.getAdapter().getCount());
	}

	@Test
	public void theCarouselOpensTheSlideShownAndTheAboutTabShowsTheSchool() throws Exception {
		FragmentManager fm = school.activity.getSupportFragmentManager();
		NurseryFirstPageFragment home = (NurseryFirstPageFragment) fm.findFragmentById(R.id.nursery_dynamic_fl);
		ShopServer.waitFor(() -> home.slider.getAdapter().getCount() == 2);
		// The list gets an exact width of 1080 and an unspecified height (a spec of 0), then is
		// laid out at its measured height, so the carousel header has a real size.
		home.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
		home.listView.layout(0, 0, 1080, home.listView.getMeasuredHeight());
		assertEquals(home.sliderHeight, home.slider.getHeight()); // the carousel at the top of the list is shown
		ViewPager pager = (ViewPager) home.slider.getChildAt(0);
		pager.setCurrentItem(1); // swiped to the second slide, the notice
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		String web = "http://localhost:" + server.getPort() + "/web/";
		assertEquals(web + "message/803/201", shadowOf(school.activity).getNextStartedActivity().getStringExtra("url"));
		// Header count plus 2 is the third row; the list is newest first, so this is the oldest
		// item, news 801.
		home.listView.performItemClick(null, home.listView.getHeaderViewsCount() + 2, 2); // the oldest row, a news item
		assertEquals(web + "news/801/201", shadowOf(school.activity).getNextStartedActivityForResult().intent.getStringExtra("url"));
		assertTrue(ShopServer.page(web + "news/801/201").contains("<h3>Spring sports day</h3>"));

		school.getView().findViewById(R.id.nursery_dynamic_tv_about).performClick();
		ShopServer.waitFor(() -> fm.findFragmentById(R.id.nursery_dynamic_fl) instanceof NurseryAboutUsFragment);
		NurseryAboutUsFragment about = (NurseryAboutUsFragment) fm.findFragmentById(R.id.nursery_dynamic_fl);
		// The about text arrives from the server, so the test waits for its exact content.
		ShopServer.waitFor(() -> about.descriptionText.getText().toString().equals("A small kindergarten with a big garden."));
		assertEquals("http://sunny.kindergarten.example/", about.siteButton.getText().toString());
		about.listView.performItemClick(null, about.listView.getHeaderViewsCount(), 0); // its picture, full size
		Intent big = shadowOf(school.activity).getNextStartedActivity();
		// The viewer opens at index 0, with the picture URLs in its urls extra.
		assertEquals(0, big.getIntExtra("index", -1));
		assertTrue(big.getSerializableExtra("urls").toString().contains("/public/seed/a501.jpg"));
	}
}
