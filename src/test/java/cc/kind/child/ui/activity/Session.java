/*
 * Shared helpers for the screen tests. start brings up a server on a free port, points the app at
 * it through the kind.server system property, rebuilds the component and logs in; stop undoes
 * both. until and ended are the polling pieces the tests wait with.
 */
package cc.kind.child.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import app.AppServer;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;

/** Test helper: the replacement server on a free port and a parent logged in with one baby chosen. */
final class Session {

	static AppServer start(String tel, String babyId) throws Exception {
		AppServer server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		ComponentHolder.initialize(AppModuleImpl.class);
		ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
		final AccountService account = ComponentHolder.getComponent().getAccountService();
		account.loginAndSelectBaby(null, tel, "123456", babyId);
		// Returns once baby info is loaded and the chosen baby matches; until never fails, so a
		// login that does not finish shows up later as a failed assertion.
		until(() -> account.getBabyInfo() != null && babyId.equals(account.getBabyId()));
		return server;
	}

	static void stop(AppServer server) {
		server.stop();
		// Clearing the property keeps a later test from reaching this stopped server's port.
		System.clearProperty("kind.server");
	}

	/** Whether the screen's task held in the named field has ended (the screen drops it when done). */
	static boolean ended(Object screen, String taskField) {
		try {
			// getDeclaredField looks only at the screen's own class, not its superclasses, and a
			// missing field becomes an AssertionError. A field still null because no task ever
			// started also reads as ended.
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(taskField);
			f.setAccessible(true);
			return f.get(screen) == null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper (and lets the tasks' threads work) until done holds, 20 s at most. */
	static void until(BooleanSupplier done) {
		// 800 rounds of 25 ms sleep make the 20 s. idle runs only the main-thread messages already
		// due, while the tasks' threads run during the sleep.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// On interrupt the wait ends early, without the final idle.
				return;
			}
		}
		// One last idle, so work posted by a task that just finished has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
