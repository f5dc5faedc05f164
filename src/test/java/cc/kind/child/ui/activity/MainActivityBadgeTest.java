/*
 * Logs in, builds the main screen, and reads the badge of a sliding menu row found by its title
 * resource. It then checks that unread school news shows a count and that the homework row shows
 * none.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.SlidingMenuBean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBadgeTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** The badge text of the menu row with the given title. */
	private static String badge(MainActivity main, int title) {
		ListView menu = (ListView) main.findViewById(R.id.main_sliding_menu_lv);
		for (int i = 0; i < main.slidingMenuAdapter.getCount(); i++) {
			// Titles are int resource ids, so == compares them exactly.
			if (((SlidingMenuBean) main.slidingMenuAdapter.getDataAtPosition(i)).getTitle() == title) {
				// The row view is built fresh each time, so the badge reflects the adapter's
				// current data.
				return String.valueOf(((TextView) main.slidingMenuAdapter.getView(i, null, menu)
						.findViewById(R.id.main_sliding_menu_item_bv)).getText());
			}
		}
		throw new AssertionError("no such row");
	}

	@Test
	public void theMenuShowsTheUnreadSchoolNewsAndNotices() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The count loads asynchronously, so the test waits until the badge of row c_menu_ui_9
		// reads "3".
		ShopServer.waitFor(() -> "3".equals(badge(main, R.string.c_menu_ui_9)));
		// With nothing unread in homework, that row's badge text is empty.
		assertEquals("", badge(main, R.string.c_menu_ui_4));
	}
}
