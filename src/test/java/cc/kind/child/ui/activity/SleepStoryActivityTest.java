/*
 * Builds the sleep story screen inside a server session that ShopServer.startAndLogin opens before
 * each test and ShopServer.stop ends after it. The test waits until the screen's background loads
 * have finished with three stories, checks their order by title, and checks that tapping a row
 * starts a web page for that story.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import app.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SleepStoryActivityTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	@Test
	public void lastDaysStoriesListNewestFirstAndOpenTheirPage() throws Exception {
		SleepStoryActivity activity = Robolectric.buildActivity(SleepStoryActivity.class).setup().get();
		// Both conditions must hold, so the assertions below see the list after every loading
		// thread has ended, not a count reached while one is still running.
		ShopServer.waitFor(() -> activity.sleepStories.size() == 3 && activity.loadingThreads.isEmpty());
		assertEquals("The sleepy moon", activity.sleepStories.get(0).getComponentTitle());
		assertEquals("The quiet train", activity.sleepStories.get(2).getComponentTitle());

		// Position 1 is the second row, and it is expected to open the page whose url ends in
		// /story/2.
		activity.listView.performItemClick(null, 1, 1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("cc.kind.child.ui.base.BaseWebActivityNew", page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/story/2"));
	}
}
