/*
 * Builds a Robolectric activity whose content is a single TextView, then attaches a SlidingMenu to
 * it, configured with the app's own dimensions, drawable and menu layout. It opens the menu with
 * toggle and checks three things: that the menu reports showing, that the content has moved right,
 * and that the menu list is exactly as wide as the visible part of the menu. It then closes the
 * menu with showContent and checks that the content is back at zero and the close listener fired
 * once. Each move is followed by advancing the main looper so the slide can finish before the
 * asserts run.
 */
package cc.kind.child.view.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuTest {

	@Test
	public void menuOpensAndClosesAndTellsItHasClosed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView content = new TextView(activity);
		activity.setContentView(content);
		// Set up as MainActivity sets up its menu.
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setMode(0);
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.bkg_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, 1);
		menu.setMenu(R.layout.activity_main_sliding_menu);
		// Checked straight after setMenu, so the inflated menu layout must already be reachable
		// from the activity's window, not only from the menu view.
		assertNotNull(activity.findViewById(R.id.main_sliding_menu_lv));
		// A one-element array lets the anonymous listener change a count that the test method
		// still owns; counting, not just flagging, means a second onClosed call would fail the
		// final assert.
		final int[] closed = new int[1];
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				closed[0]++;
			}
		});

		menu.toggle();
		// Advances the paused main looper's clock by one second and runs every task due in that
		// time, so whatever toggle scheduled for its slide has finished before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isMenuShowing());
		// The content has slid aside, leaving the offset strip on screen.
		assertTrue(((View) content.getParent()).getTranslationX() > 0);
		// Its rows are as wide as the part of the menu that shows, so their right ends (badges) are seen.
		int shown = menu.getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		// Example: a menu 480 px wide with a 60 px offset must give a list exactly 420 px wide.
		assertEquals(shown, activity.findViewById(R.id.main_sliding_menu_lv).getWidth());
		// Opening alone must never fire the close listener.
		assertEquals(0, closed[0]);

		menu.showContent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		// A delta of 0 demands an exact return to zero, not merely a small leftover slide.
		assertEquals(0f, ((View) content.getParent()).getTranslationX(), 0f);
		// One showContent after one open must give exactly one onClosed call.
		assertEquals(1, closed[0]);
	}
}
