/*
 * Sets up the server for the shop screens and offers two helpers: page fetches a URL as status and
 * body, and waitFor polls a condition while driving the main looper. startAndLogin must run before
 * any screen is built, since it points the app at the server, rebuilds the component and logs in.
 * stop shuts the server down and clears the address property.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import app.AppServer;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.ComponentHolder;

/** The replacement server for the shop screens' tests, with parent 13800000001 logged in on baby 101. */
public final class ShopServer {

	public static AppServer startAndLogin() throws Exception {
		AppServer server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		ComponentHolder.initialize(AppModuleImpl.class);
		ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
		ComponentHolder.getComponent().getAccountService().clearSession(); // the component outlives a test
		ComponentHolder.getComponent().getAccountService().loginAndSelectBaby(null, "13800000001", "123456", "101");
		// Waits only for baby info to be non-null; waitFor fails the test if login does not finish
		// within 20 s.
		waitFor(() -> ComponentHolder.getComponent().getAccountService().getBabyInfo() != null);
		return server;
	}

	public static void stop(AppServer server) {
		server.stop();
		System.clearProperty("kind.server");
	}

	/** A page of the server as a browser gets it: its status, a line break, its body. */
	public static String page(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Statuses of 400 and up carry their body in the error stream; a 404 returns "404", a
		// newline and the error body.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return c.getResponseCode() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper (its clock too) while the app's tasks talk to the server, until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// idleFor moves the looper's clock forward 25 ms each round, so delayed posts also
			// come due, unlike the plain idle in Session.until.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		// Unlike Session.until, a timeout fails the test here.
		assertTrue(done.getAsBoolean());
	}
}
