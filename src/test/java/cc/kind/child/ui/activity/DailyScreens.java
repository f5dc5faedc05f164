package cc.kind.child.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.SlidingMenuBean;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.ComponentHolder;

/** For the daily screens' tests: the replacement server with parent 13800000001 on baby 101, and the main screen's menu. */
public final class DailyScreens {

	public static AppServer startAndLogin() throws Exception {
		AppServer server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		ComponentHolder.initialize(AppModuleImpl.class);
		ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
		ComponentHolder.getComponent().getAccountService().clearSession();
		ComponentHolder.getComponent().getAccountService().loginAndSelectBaby(null, "13800000001", "123456", "101");
		waitFor(() -> ComponentHolder.getComponent().getAccountService().getBabyInfo() != null);
		return server;
	}

	public static void stop(AppServer server) {
		server.stop();
		System.clearProperty("kind.server");
	}

	/** Runs the main looper (and its clock) while the app's tasks talk to the server, until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue(done.getAsBoolean());
	}

	/** The list's own adapter (under its header and footer wrapper). */
	public static BaseAdapter adapterOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/** Opens the main screen, opens its menu, picks the item titled tab and returns the fragment it shows. */
	public static Fragment openFromMenu(int tab) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.common_view_top_tv_left).performClick();
		waitFor(() -> main.slidingMenu.j());
		ListView menu = (ListView) main.findViewById(R.id.main_sliding_menu_lv);
		for (int i = 0; i < main.slidingMenuAdapter.getCount(); i++) {
			if (((SlidingMenuBean) main.slidingMenuAdapter.getDataAtPosition(i)).getTitle() == tab) {
				menu.performItemClick(null, i, i);
			}
		}
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(tab)) != null);
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(tab));
	}
}
