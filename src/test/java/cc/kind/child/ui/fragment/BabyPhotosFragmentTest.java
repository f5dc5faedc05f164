/*
 * Builds its own server and component without a shared session helper, and signs in with a chosen
 * baby. It then posts a news item with two image paths and checks that the photos activity's
 * fragment groups the baby's photos by month. The fragment's private fields are read by
 * reflection, and the main looper is pumped between short real sleeps while the background replies
 * arrive.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.BabyPhotosActivity;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class BabyPhotosFragmentTest {

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField on the runtime class finds only the fields declared there, not
		// inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	@Test
	public void albumGroupsTheBabysPhotosByMonth() throws Exception {
		AppServer server = AppServer.start(0);
		try {
			System.setProperty("kind.server", "http://localhost:" + server.getPort());
			ComponentHolder.initialize(AppModuleImpl.class);
			ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
			AccountService account = ComponentHolder.getComponent().getAccountService();
			account.loginAndSelectBaby(null, "13800000001", "123456", "101");
			// Up to 200 rounds of about 25 ms, roughly 5 seconds, waiting for the login to set the
			// baby.
			for (int i = 0; i < 200 && account.getBabyInfo() == null; i++) {
				idle(1);
			}
			Map<String, String> news = new HashMap<String, String>();
			news.put("userid", "501");
			news.put("babyid", "101");
			news.put("parid", "201");
			// The list is comma separated with a leading comma, and its two paths are expected to
			// become this month's two photos.
			news.put("img", ",public/x/1.jpg,public/x/2.jpg");
			assertEquals("IM_000", NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_parDynamin, news)[0]);

			BabyPhotosActivity a = Robolectric.setupActivity(BabyPhotosActivity.class);
			BabyPhotosFragment f = (BabyPhotosFragment) a.getSupportFragmentManager().findFragmentById(R.id.common_fragment_fl);
			// A field that is null or empty both count as not yet loaded.
			for (int i = 0; i < 200 && (field(f, "photoGroups") == null || ((List<?>) field(f, "photoGroups")).isEmpty()); i++) {
				idle(1);
			}
			List<?> rows = (List<?>) field(f, "photoGroups");
			assertEquals(2, rows.size()); // this month's two photos, then November 2023's one
			assertEquals(2, ((List<?>) rows.get(0)).size());
			assertTrue(((List<?>) rows.get(1)).size() == 1);
		} finally {
			server.stop();
			System.clearProperty("kind.server");
		}
	}
}
