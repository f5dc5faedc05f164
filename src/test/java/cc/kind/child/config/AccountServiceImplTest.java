/*
 * Exercises the account service's login against a local AppServer, which the kind.server system
 * property points the app at. Setup initializes ComponentHolder with AppModuleImpl and the
 * Robolectric application, then registers a callback that writes the outcome into result. Each
 * test calls login and polls until result[0] is set.
 */
package cc.kind.child.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import app.AppServer;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceImplTest {

	private AppServer server;
	private AccountService account;
	/**
	 * Shared with the callback: onResult fills code and message, and onCancel puts cancel in slot
	 * 0.
	 */
	private final String[] result = new String[2];

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which is read back with getPort for the
		// property.
		server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		ComponentHolder.initialize(AppModuleImpl.class);
		ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
		account = ComponentHolder.getComponent().getAccountService();
		account.setAccountListener(new BabyInfoCallback() {
			public boolean isReady() {
				return true;
			}

			public void onBabySelected(BabyInfo babyInfo) {
			}

			public void onResult(String code, String message) {
				result[0] = code;
				result[1] = message;
			}

			public void onCancel() {
				result[0] = "cancel";
			}
		});
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("kind.server");
	}

	private void waitForResult() throws InterruptedException {
		// Polls up to 200 times at 25 ms, about 5 seconds, running the main looper's work each
		// time so callbacks posted there fire. On timeout it returns quietly, and the assertions
		// then fail on null.
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void loginGetsTheSeededBabies() throws Exception {
		account.login(null, "13800000001", "123456");
		waitForResult();
		assertEquals("cancel", result[0]); // two babies: the app asks which one
		assertEquals(2, account.getLoginInfo().getBabies().size());
		assertEquals("Zhang Xiaohong", account.getLoginInfo().getBabies().get(1).getName());
	}

	@Test
	public void wrongPasswordGivesTheServerMessage() throws Exception {
		account.login(null, "13800000001", "654321");
		waitForResult();
		assertEquals("IE_000", result[0]);
		assertEquals("Wrong phone number or password", result[1]);
	}
}
