/*
 * Calls NetUtils directly against a local app server, whose address reaches it through the
 * kind.server system property, set before each test and cleared after. Each call returns a
 * two-element array holding a status code and then a body or message. The tests expect "IM_000"
 * with data on success, and "IE_000" with the server's message on refusal.
 */
package cc.kind.child.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.AppServer;
import cc.kind.child.R;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	private AppServer server;
	private Context context;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("kind.server");
	}

	@Test
	public void postedNewsIsInTheListReadBack() {
		Map<String, String> news = new HashMap<String, String>();
		news.put("userid", "501");
		news.put("babyid", "101");
		news.put("parid", "201");
		news.put("content", "We planted beans");
		assertEquals("IM_000", NetUtils.postRequest(context, R.string.url_parDynamin, news)[0]);

		Map<String, String> query = new HashMap<String, String>();
		query.put("userid", "501");
		// The read uses the key bid, not babyid, for the same baby the news was posted for.
		query.put("bid", "101");
		String[] list = NetUtils.postRequest(context, R.string.url_getBabyDaynamic, query);
		assertEquals("IM_000", list[0]);
		assertTrue(list[1].contains("We planted beans"));
	}

	@Test
	public void uploadedFileIsServedBack() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		// These are raw bytes, not a real image, so the file read back must match byte for byte,
		// proving nothing was altered in transfer.
		byte[] bytes = { 1, 2, 3, (byte) 0xff, 0, 13, 10, 45, 45 };
		Files.write(file.toPath(), bytes);
		String[] result = NetUtils.uploadImage(context, "501", 1, file.getPath(), true, true);
		assertEquals("IM_000", result[0]);
		// The returned path with the "!t150" suffix is fetched over plain HTTP and must still give
		// back the exact upload.
		try (InputStream in = new URL("http://localhost:" + server.getPort() + result[1] + "!t150").openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void refusedCallGivesTheServerMessage() {
		Map<String, String> params = new HashMap<String, String>();
		// The server refuses this dt_id, and its message comes back in the place of the body.
		params.put("dt_id", "nope");
		String[] result = NetUtils.postRequest(context, R.string.url_parDeDynamic, params);
		assertEquals("IE_000", result[0]);
		assertEquals("The news is gone", result[1]);
	}
}
