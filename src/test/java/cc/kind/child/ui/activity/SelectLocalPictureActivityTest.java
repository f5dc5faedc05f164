/*
 * Fills Robolectric's media store with three JPEGs in two folders and walks the picture picker
 * through three stages. The grid first lists everything, then a folder chosen in
 * SelectLocalPhotoActivity narrows it, and finally two tapped cells come back as paths. The folder
 * screen is started for result by the picker and built here from the captured intent. Its result
 * is fed back by hand with receiveResult, since Robolectric does not route results between
 * activities on its own.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import cc.kind.child.R;
import cc.kind.child.bean.LocalImage;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.ComponentHolder;

/** Pictures placed in the device's media store are picked by folder and handed back to the sender. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocalPictureActivityTest {

	/**
	 * Inserts a MediaStore row, asks the store for the file path it assigned in the DATA column,
	 * and writes a 20 by 20 JPEG at that path so a real file exists.
	 */
	private static void picture(String folder, String name) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file;
		try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			file = new File(c.getString(0));
		}
		// The store only assigns the path; the folders above it must be created before writing.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void twoPicturesOfAFolderArePicked() throws Exception {
		// The component is set up here because this test uses neither Session nor a server.
		ComponentHolder.initialize(AppModuleImpl.class);
		ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
		picture("DCIM/Camera", "a.jpg");
		picture("Pictures/Trip", "b.jpg");
		picture("Pictures/Trip", "c.jpg");
		SelectLocalPictureActivity a = Robolectric.buildActivity(SelectLocalPictureActivity.class).setup().get();
		// The adapter is created asynchronously after the media query, so the test waits for the
		// field to be set.
		Session.until(() -> a.pictureAdapter != null);
		assertEquals(4, a.pictureAdapter.getCount()); // the camera cell, then every picture

		a.findViewById(R.id.common_view_top_tv_left).performClick();
		IntentForResult folders = shadowOf(a).getNextStartedActivityForResult();
		SelectLocalPhotoActivity f = Robolectric.buildActivity(SelectLocalPhotoActivity.class, folders.intent).setup().get();
		ListView list = f.photoListView;
		int trip = -1;
		for (int i = 0; i < list.getCount(); i++) {
			trip = "Trip".equals(((LocalImage) list.getAdapter().getItem(i)).getDirName()) ? i : trip;
		}
		// trip stays -1 if no folder is named Trip; the last matching row wins.
		list.performItemClick(null, trip, trip);
		shadowOf(a).receiveResult(folders.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		// Only the two Trip pictures remain and there is no camera cell, so the count is 2 rather
		// than 3.
		assertEquals(2, a.pictureAdapter.getCount());

		for (int i = 0; i < 2; i++) {
			// The cells come from getView directly, with the grid as parent, and clicking them is
			// what selects the two pictures counted below.
			a.pictureAdapter.getView(i, null, a.gridView).performClick();
		}
		a.findViewById(R.id.select_local_picture_tv_ok).performClick();
		ArrayList<String> picked = shadowOf(a).getResultIntent().getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
		assertEquals(2, picked.size());
		// Only the first path's folder is checked; either picture lies under Pictures/Trip.
		assertTrue(picked.get(0).contains("Pictures/Trip/"));
	}
}
