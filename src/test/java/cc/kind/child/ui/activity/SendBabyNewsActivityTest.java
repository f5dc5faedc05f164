/*
 * Posts news through the send screen as a parent logged in on baby 103, then reads the feed back
 * from the server with NetUtils. The check therefore covers upload and storage, not just the
 * screen. Photos and voice reach the screen through onActivityResult with request codes 207 and
 * 208. The empty-news test relies on Session.until running for its full time.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class SendBabyNewsActivityTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	@Test
	public void newsWithTwoPhotosAndVoiceIsInTheFeed() throws Exception {
		SendBabyNewsActivity a = Robolectric.setupActivity(SendBabyNewsActivity.class);
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		ArrayList<String> photos = new ArrayList<String>();
		for (String name : new String[] {"a.jpg", "b.jpg"}) {
			BabyInfoActivityTest.crop(new File(dir, name));
			photos.add(new File(dir, name).getAbsolutePath());
		}
		File voice = new File(dir, "v.amr");
		// The bytes begin with the AMR file header followed by filler; the screen receives only
		// the path and a time of 4.
		Files.write(voice.toPath(), "#!AMR\n voice".getBytes());
		a.onActivityResult(207, Activity.RESULT_OK, new Intent().putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED", photos));
		shadowOf(Looper.getMainLooper()).idle(); // the picked photos are laid out; they are picked again
		// The same two paths are delivered again after layout; the feed later holds exactly 2
		// images, so a repeated pick does not add them twice.
		a.onActivityResult(207, Activity.RESULT_OK, new Intent().putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED", photos));
		a.onActivityResult(208, Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_VOICE_PATH", voice.getAbsolutePath())
				.putExtra("INTENT_EXTRA_KEY_VOICE_TIME", 4));
		((TextView) a.findViewById(R.id.send_babynews_et_content)).setText("Beans have sprouted");
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		Session.until(a::isFinishing);
		// until does not fail on timeout, so this assertion is what catches a send that never
		// finished.
		assertTrue(a.isFinishing());

		Map<String, String> q = new HashMap<String, String>();
		q.put("userid", "501");
		q.put("bid", "103");
		// Element 1 of the returned array is the response body; the item just posted is expected
		// first in data.
		JSONObject news = new JSONObject(NetUtils.postRequest(a, R.string.url_getBabyDaynamic, q)[1]).getJSONArray("data")
				.getJSONObject(0);
		assertEquals("Beans have sprouted", news.getString("description"));
		assertEquals(2, news.getJSONArray("img").length());
		assertTrue(news.getString("music").contains("/public/speech/"));
		// The second image's URL is fetched, so the upload is shown to be actually served and not
		// just listed.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(news.getJSONArray("img").getString(1))
				.openConnection()).getResponseCode());
	}

	@Test
	public void emptyNewsIsNotSent() {
		SendBabyNewsActivity a = Robolectric.setupActivity(SendBabyNewsActivity.class);
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		// The condition never holds, so until runs all 800 rounds, about 20 s, which gives any
		// request started by the tap time to finish before the screen is checked.
		Session.until(() -> false);
		assertFalse(a.isFinishing());
	}
}
