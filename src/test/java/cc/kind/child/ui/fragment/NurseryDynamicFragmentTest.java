package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		Object before = school.activity.getSupportFragmentManager().findFragmentById(R.id.nursery_dynamic_fl);
		school.getView().findViewById(id).performClick();
		ShopServer.waitFor(() -> school.activity.getSupportFragmentManager().findFragmentById(R.id.nursery_dynamic_fl) != before);
		CYPullToUpdateListFragment<NurseryBean> list = (CYPullToUpdateListFragment<NurseryBean>) school.activity
				.getSupportFragmentManager().findFragmentById(R.id.nursery_dynamic_fl);
		ShopServer.waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() > 0);
		return list;
	}

	private String opened(CYPullToUpdateListFragment<NurseryBean> list, int row) {
		list.mListView.performItemClick(null, list.mListView.getHeaderViewsCount() + row, row);
		return shadowOf(school.activity).getNextStartedActivityForResult().intent.getStringExtra("url");
	}

	@Test
	public void newsAndNoticesListTheirItemsEachOpeningItsPageAndReadingClearsTheDot() throws Exception {
		View newsDot = school.getView().findViewById(R.id.nursery_dynamic_view_newsBadge);
		ShopServer.waitFor(() -> newsDot.getVisibility() == View.VISIBLE); // two news not read yet
		CYPullToUpdateListFragment<NurseryBean> news = tab(R.id.nursery_dynamic_tv_news);
		assertEquals(2, news.mAdapter.getCount());
		assertEquals("New reading corner", news.mAdapter.getDataAtPosition(0).getTitle());
		assertTrue(opened(news, 0).endsWith("/web/news/802/201"));
		assertEquals(View.GONE, newsDot.getVisibility());

		CYPullToUpdateListFragment<NurseryBean> notices = tab(R.id.nursery_dynamic_tv_notice);
		assertEquals(1, notices.mAdapter.getCount());
		assertTrue(opened(notices, 0).endsWith("/web/message/803/201"));
	}
}
