/*
 * Edits a logged-in baby's profile through BabyInfoActivity against a local server that Session
 * starts. The save test writes a picture where the activity expects its cropped avatar and feeds
 * the crop result in. It then edits name and sex, saves, and reloads the baby from the server to
 * check every field.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;

@RunWith(RobolectricTestRunner.class)
public class BabyInfoActivityTest {

	private AppServer server;
	private AccountService account;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
		account = ComponentHolder.getComponent().getAccountService();
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	/** The crop stand-in's output: a small picture where the screen asked for it. */
	static void crop(java.io.File to) throws Exception {
		// Parent folders are created first so the write works even when the folder does not exist
		// yet. The 40 by 40 bitmap is written as JPEG at quality 90.
		to.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(to)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void nameSexAndAvatarAreSavedAndShownAfterReload() throws Exception {
		BabyInfoActivity a = Robolectric.setupActivity(BabyInfoActivity.class);
		crop(a.avatarFile);
		// The crop result is fed in directly, and the test waits for thumbTask to end before
		// editing, so the save runs after it.
		a.onActivityResult(214, Activity.RESULT_OK, null);
		Session.until(() -> Session.ended(a, "thumbTask"));
		((TextView) a.findViewById(R.id.baby_info_et_name)).setText("Liu Xiaoyang");
		a.findViewById(R.id.baby_info_tv_girl).performClick();
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		Session.until(a::isFinishing);
		assertTrue(a.isFinishing());

		// The old BabyInfo is kept so the wait can tell when loadBabyInfo has replaced it with a
		// new object.
		cc.kind.child.bean.BabyInfo before = account.getBabyInfo();
		account.loadBabyInfo(null, "103");
		Session.until(() -> account.getBabyInfo() != before);
		assertEquals("Liu Xiaoyang", account.getBabyInfo().getBaby_name());
		// Picking girl gives gender 0. The birth date was not edited and must survive the save
		// unchanged.
		assertEquals(0, account.getBabyInfo().getBaby_gender());
		assertEquals("2019-11-20", account.getBabyInfo().getBaby_birth());
		// The avatar path must point into the server's upload folder, showing that the picture was
		// uploaded.
		assertTrue(account.getBabyInfo().getBaby_thumb().contains("/public/upfile/"));
	}

	@Test
	public void emptyNameIsRefused() {
		BabyInfoActivity a = Robolectric.setupActivity(BabyInfoActivity.class);
		((TextView) a.findViewById(R.id.baby_info_et_name)).setText("");
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		// With an empty name the save button shows c_msg_41 as a toast.
		assertEquals(a.getString(R.string.c_msg_41), ShadowToast.getTextOfLatestToast());
	}
}
