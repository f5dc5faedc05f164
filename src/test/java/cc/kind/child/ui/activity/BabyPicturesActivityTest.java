/*
 * Posts two uploaded pictures as a news item through the app's own network calls, opens the album
 * screen, and follows a click on the second picture into the picture viewer. It then checks the
 * viewer's counter, zoom, rotation, saving to external storage and paging back. The viewer's pages
 * are reached by reflection into its pager adapter's cache of built views. Each test logs in
 * against a fresh server in the setup method and stops that server afterwards.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.util.NetUtils;
import cc.kind.child.view.photoview.PhotoView;

/** The album's picture opens the viewer: page, zoom, rotate and save to the device's picture folder. */
@RunWith(RobolectricTestRunner.class)
public class BabyPicturesActivityTest {

	/**
	 * Server started for each test by the login method and stopped by stop, so no data carries
	 * from one test to the next.
	 */
	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	/** Uploads two pictures and posts them as a news item of baby 103. */
	private static void postTwoPictures(Application app) throws Exception {
		// Each upload's returned name is prefixed with a comma, so the field reads ",first,second"
		// with a leading comma.
		StringBuilder img = new StringBuilder();
		for (String name : new String[] {"p1.jpg", "p2.jpg"}) {
			File f = new File(app.getFilesDir(), name);
			BabyInfoActivityTest.crop(f);
			// Element 1 of the upload result has its first character dropped before it is added to
			// the list.
			img.append(',').append(NetUtils.uploadImage(app, "502", 0, f.getAbsolutePath(), true, true)[1].substring(1));
		}
		Map<String, String> news = new HashMap<String, String>();
		news.put("parid", "202");
		news.put("babyid", "103");
		news.put("img", img.toString());
		// IM_000 is the code the server returns for an accepted request; the password test's
		// successful login checks for the same code.
		assertEquals("IM_000", NetUtils.postRequest(app, R.string.url_parDynamin, news)[0]);
	}

	/**
	 * Reads the adapter's private cachedViews SparseArray of FrameLayouts keyed by page position,
	 * whose first child is that page's PhotoView, so the page must already have been built.
	 */
	private static PhotoView page(BabyPicturesActivity a, int position) throws Exception {
		Field cached = a.pagerAdapter.getClass().getDeclaredField("cachedViews");
		cached.setAccessible(true);
		return (PhotoView) ((android.util.SparseArray<FrameLayout>) cached.get(a.pagerAdapter)).get(position).getChildAt(0);
	}

	@Test
	public void theAlbumsPictureIsPagedZoomedRotatedAndSaved() throws Exception {
		// Storage is marked as mounted so that the viewer's save has an external storage directory
		// to write to.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		postTwoPictures(RuntimeEnvironment.getApplication());
		// The album fragment's adapter field starts out null and is only set once its data
		// arrives, so the test waits for it before building a row.
		BabyPhotosActivity album = Robolectric.setupActivity(BabyPhotosActivity.class);
		android.support.v4.app.Fragment f = album.getSupportFragmentManager().findFragmentById(R.id.common_fragment_fl);
		Field adapterField = f.getClass().getDeclaredField("adapter");
		adapterField.setAccessible(true);
		Session.until(() -> {
			try {
				return adapterField.get(f) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Row 0 holds both posted pictures, and clicking the second image's container should open
		// the viewer at index 1.
		View row = ((ListAdapter) adapterField.get(f)).getView(0, null, new FrameLayout(album));
		((View) row.findViewById(R.id.baby_photos_item_iv_img2).getParent()).performClick();
		// The album only asks for the viewer, so the test takes the requested intent and builds
		// the viewer activity from it.
		Intent open = shadowOf(album).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("index", -1));

		BabyPicturesActivity a = Robolectric.buildActivity(BabyPicturesActivity.class, open).setup().get();
		// The counter shows index plus one over the number of urls: index 1 of 2 pictures gives
		// "2/2".
		assertEquals("2/2", a.countView.getText().toString());
		Session.until(() -> {
			try {
				return page(a, 1).getScale() > 1f; // loaded: fitted to the screen's width
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(page(a, 1).getDrawable() != null);
		// Setting twice the fitted scale without animation (false) takes effect at once, so it can
		// be read back within 0.01.
		float fit = page(a, 1).getScale();
		page(a, 1).setScale(fit * 2, false);
		assertEquals(fit * 2, page(a, 1).getScale(), 0.01f);
		// One press of the rotation button turns the current page by 90 degrees.
		a.findViewById(R.id.baby_pictures_rotation).performClick();
		assertEquals(90f, page(a, 1).getRotationDegree(), 0.01f);
		a.findViewById(R.id.baby_pictures_save).performClick();
		String name = open.getStringArrayListExtra("urls").get(1);
		// The file is saved under DCIM/Camera with the url's last path segment as its name, for
		// example "a/b/c.jpg" gives "c.jpg".
		File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name.substring(name.lastIndexOf('/') + 1));
		Session.until(saved::exists);
		assertTrue(saved.exists());

		((android.support.v4.view.ViewPager) a.findViewById(R.id.baby_pictures_vp)).setCurrentItem(0);
		// Moving the pager to page 0 brings the counter back to "1/2".
		assertEquals("1/2", a.countView.getText().toString());
	}
}
