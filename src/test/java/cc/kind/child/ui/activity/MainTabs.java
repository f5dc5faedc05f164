/*
 * Test helper that builds the main screen, finds the sliding menu row with the given title, opens
 * the menu and clicks that row. It returns the fragment that is then added under the title's text
 * as its tag.
 */
package cc.kind.child.ui.activity;

import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import cc.kind.child.R;
import cc.kind.child.bean.SlidingMenuBean;

/** Test helper: the main screen, with the tab of the given menu title picked from the sliding menu as a user does. */
public final class MainTabs {

	public static Fragment open(int title) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.main_sliding_menu_lv);
		// Stays -1 when no row has the title, and the last matching row is kept when several
		// match.
		int at = -1;
		for (int i = 0; i < main.slidingMenuAdapter.getCount(); i++) {
			at = ((SlidingMenuBean) main.slidingMenuAdapter.getDataAtPosition(i)).getTitle() == title ? i : at;
		}
		// The left top button opens the sliding menu before the row is clicked, as a user would do
		// it.
		main.findViewById(R.id.common_view_top_tv_left).performClick();
		menu.performItemClick(null, at, at);
		String tag = main.getString(title);
		// The fragment is added asynchronously and found by the title string, so the helper waits
		// for it to appear.
		ShopServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
