/*
 * Drives the app's start path end to end against a local AppServer, whose address goes into the
 * kind.server system property. setUp clears the static component in ComponentHolder by reflection
 * and builds it again, so each test begins with no signed-in account. Each test then builds
 * Robolectric activities in turn and hands each newly started intent to the next step. Server
 * replies arrive on real threads, so waitFor pumps the main looper between real sleeps until a
 * condition holds.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.SlidingMenuBean;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.SP;

/** The start path against the replacement server: guide, login, baby choice, main screen, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private AppServer server;
	private Application app;
	private AccountService account;

	@Before
	public void setUp() throws Exception {
		// The port is read back with getPort, so the property names the port the server actually
		// listens on.
		server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		app = RuntimeEnvironment.getApplication();
		// A new install: no session left over from another test in this process.
		Field component = ComponentHolder.class.getDeclaredField("mComponent");
		component.setAccessible(true);
		// Nulling the static field drops the component, and its account state, that an earlier
		// test in this JVM set up; this must happen before initialize runs.
		component.set(null, null);
		ComponentHolder.initialize(AppModuleImpl.class);
		// The context and the image loader are set before any activity is built, because the
		// screens below use this component.
		ComponentHolder.getComponent().setContext(app);
		ComponentHolder.getComponent().getImageOptions().initImageLoader(app);
		account = ComponentHolder.getComponent().getAccountService();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("kind.server");
	}

	/** Runs the main looper, its clock along with real time, until done holds (the calls go over real HTTP). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean holds = false;
		// The loop runs at most 800 rounds of 25 ms, about 20 seconds. The condition is checked
		// before each sleep, so a condition that already holds returns at once, and holds keeps
		// the last result for the assert.
		for (int i = 0; i < 800 && !(holds = done.getAsBoolean()); i++) {
			Thread.sleep(25);
			// The looper clock is advanced as well as real time slept, so delayed posts that fall
			// due in that time also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue(holds);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void guideSeen() throws Exception {
		// Stores the installed versionCode under shown_guide, which the later restart in
		// theNextStartLogsInByItself relies on to skip the guide.
		SP.getInstance(app).commit("shown_guide", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
	}

	private LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_et_username)).setText(phone);
		((TextView) login.findViewById(R.id.login_et_pwd)).setText(password);
		// The click only starts the login request; callers wait for its outcome with waitFor.
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	@Test
	public void freshInstallShowsTheGuideThenLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Three seconds of looper time let the splash screen's pending work run without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling to the last page's offset, width times (pages - 1), is what makes the guide
		// start the login screen.
		activity.screenView.scrollTo(activity.screenView.getWidth() * (activity.screenView.getChildCount() - 1), 0);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void logInShowsTheServersRefusalThenAsksForTheBaby() throws Exception {
		LoginActivity login = logIn("13800000001", "654321");
		// The error dialog exists only once the server's reply has arrived, so it is polled rather
		// than checked once.
		waitFor(() -> login.errorDialog != null && login.errorDialog.isShowing());
		assertEquals("Wrong phone number or password",
				((TextView) login.errorDialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
		login.errorDialog.dismiss();
		LoginActivity again = logIn("13800000001", "123456");
		// A one-element array lets the lambda keep the intent it found, since a lambda can't
		// assign a local variable.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(BabySelectActivity.class.getName(), next[0].getComponent().getClassName());
		// The account service is shared, so the second login's result is read from it: this phone
		// number has two babies, which is why the baby choice screen opens.
		assertEquals(2, account.getLoginInfo().getBabies().size());
	}

	@Test
	public void pickingABabyOpensTheMainScreenWithItsMenu() throws Exception {
		LoginActivity login = logIn("13800000001", "123456");
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		BabySelectActivity select = Robolectric.buildActivity(BabySelectActivity.class, next[0]).setup().get();
		assertEquals(2, select.listView.getCount());
		select.listView.performItemClick(null, 1, 1);
		// Robolectric does not deliver the result back by itself, so the result set by the baby
		// screen is handed to the login activity by hand; only then does it start the main screen.
		shadowOf(login).receiveResult(next[0], shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("102", account.getBabyInfo().getBaby_id());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// The seeded kindergarten's flags switch on every module but notices: news comes first.
		assertEquals(R.string.c_menu_ui_1, ((SlidingMenuBean) main.slidingMenuAdapter.getDataAtPosition(0)).getTitle());
		// Ten menu entries are expected in all.
		assertEquals(10, main.slidingMenuAdapter.getCount());
	}

	@Test
	public void theNextStartLogsInByItself() throws Exception {
		logIn("13800000002", "123456"); // one baby: straight to the main screen
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// The automatic login below depends on logout keeping the saved account.
		account.logout(); // the app is closed; the saved account stays
		// Marks the guide as seen, so the splash goes to the login check and not the guide.
		guideSeen();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Baby 103 is the only baby of this phone number, so the automatic login selects it again.
		assertEquals("103", account.getBabyInfo().getBaby_id());
	}
}
