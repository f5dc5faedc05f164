/*
 * Logs in as a parent with two babies and builds the settings screen. It covers switching baby, a
 * guest being refused the switch, logging out until the next start asks to log in, clearing the
 * image cache, and the about screen's website and share entries. nextStarted reads requests from
 * the application's shadow, so it sees activity starts from any screen. Results between screens
 * are delivered by hand.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.SP;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/** The settings screen of a parent with two babies: switch baby, log out, clear the cache, about us. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityAccountTest {

	private AppServer server;
	/**
	 * Application shared by the tests; its shadow collects activity starts and gives the string
	 * resources checked in the toasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private AccountService account;
	private MoreActivity more;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000001", "101");
		account = ComponentHolder.getComponent().getAccountService();
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void switchingBabyLoadsTheOtherBaby() {
		more.findViewById(R.id.more_view_2).performClick();
		Intent pick = nextStarted();
		assertEquals(BabySelectActivity.class.getName(), pick.getComponent().getClassName());
		BabySelectActivity select = Robolectric.buildActivity(BabySelectActivity.class, pick).setup().get();
		// Position 1 is the second baby, 102, whose name is then loaded into the account.
		select.listView.performItemClick(null, 1, 1);
		// Delivers the select screen's result by hand, after which the settings screen loads the
		// baby and finishes itself.
		shadowOf(more).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Session.until(more::isFinishing);
		assertEquals("102", account.getBabyInfo().getBaby_id());
		assertEquals("Zhang Xiaohong", account.getBabyInfo().getBaby_name());
		assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("INTENT_EXTRA_KEY_BABY_SELECT", false));
	}

	@Test
	public void aGuestIsAskedToLogInBeforeSwitching() {
		// Clearing the session turns this login into a guest, so the switch is refused with a
		// toast and no screen is started.
		account.clearSession(); // entered without logging in
		Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.more_view_2).performClick();
		assertEquals(app.getString(R.string.c_login_msg_1), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void loggingOutForgetsTheSavedAccountSoTheNextStartAsksToLogIn() throws Exception {
		more.findViewById(R.id.more_view_8).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		assertTrue(more.isFinishing());
		// Logging out clears both the in-memory login info and the saved username.
		assertNull(account.getLoginInfo());
		assertNull(SP.getInstance(app).getString("username", null));
		// Stores the installed versionCode under shown_guide, so the splash's next screen depends
		// only on the cleared login.
		SP.getInstance(app).commit("shown_guide", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash's pause
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void clearingTheCacheEmptiesTheImageCache() throws Exception {
		// The file is created inside the image cache directory, which clearing the cache must
		// empty.
		File cached = new File(SDcardUtils.getCachePath(app, SDcardUtils.imageCache), "n1.jpg");
		assertTrue(cached.createNewFile());
		more.findViewById(R.id.more_view_4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		// Clearing runs asynchronously and ends with the c_msg_47 toast, after which the file is
		// gone.
		Session.until(() -> app.getString(R.string.c_msg_47).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	@Test
	public void aboutUsOpensTheWebsiteAndSharesTheApp() throws Exception {
		more.findViewById(R.id.more_view_7).performClick();
		// The about screen is built from the request that the settings screen made.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted()).setup().get();
		about.findViewById(R.id.about_us_view_4).performClick();
		Intent web = nextStarted();
		assertEquals("cc.kind.child.ui.base.BaseWebActivityNew", web.getComponent().getClassName());
		// The website entry opens the app's web activity with the site address passed in the "url"
		// extra.
		assertEquals("http://www.sprout.example/", web.getStringExtra("url"));
		about.findViewById(R.id.about_us_view_1).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv)).performItemClick(null, 0, 0);
		// The last share recorded by the share service holds the text and url checked below.
		List<UMSocialService.Share> shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShared();
		assertEquals("9个家长晒宝宝,8个来自小树苗", shared.get(shared.size() - 1).text);
		String page = "http://localhost:" + server.getPort() + "/fenxiang";
		assertEquals(page, shared.get(shared.size() - 1).url);
		// The shared page path must be served by the test server with status 200.
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
	}
}
