/*
 * Drives the parent-detail screen against the server that Session.start brings up, with a parent
 * logged in on baby 103. Each change is checked by reading the account's baby info back. Every
 * test builds the screen only after login has finished, because the screen reads that session.
 * reload() makes the account fetch baby info again and waits for a new object, so an assertion
 * after it sees what the server stored rather than the screen's local copy. The @After step stops
 * the server and clears the address property, so each test starts its own.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class ParentInfoActivityTest {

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

	/**
	 * Waits on object identity: loadBabyInfo is expected to replace the BabyInfo instance, so the
	 * wait ends once getBabyInfo returns anything other than the one captured before.
	 * Session.until gives up after about 20 s without failing.
	 */
	private void reload() {
		BabyInfo before = account.getBabyInfo();
		account.loadBabyInfo(null, "103");
		Session.until(() -> account.getBabyInfo() != before);
	}

	@Test
	public void ownNameAndAvatarAreSavedAndReadBack() throws Exception {
		ParentInfoActivity a = Robolectric.setupActivity(ParentInfoActivity.class);
		a.ensureBabyImageFile();
		BabyInfoActivityTest.crop(a.babyImageFile);
		// Delivers the activity result for request code 214 straight to the screen, which starts
		// the avatar work; the wait below polls the screen's avatarTask field until it is null.
		a.onActivityResult(214, Activity.RESULT_OK, null);
		Session.until(() -> Session.ended(a, "avatarTask"));
		a.nameEdit.setText("Liu Fangfang");
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		// Saving runs asynchronously, so the screen is only known to be done once it is finishing,
		// and only then is its result code read.
		Session.until(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		reload();
		ParentBean me = account.getParentById("202");
		assertEquals("Liu Fangfang", me.getName());
		assertTrue(me.getThumb().contains("/public/upfile/"));
	}

	@Test
	public void changedPhoneGoesThroughSmsThenLogsInAgain() {
		ParentInfoActivity a = Robolectric.setupActivity(ParentInfoActivity.class);
		a.telEdit.setText("13800000099");
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(SMSAuthActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals(2, sms.getIntExtra("KEY_SMS_PARAM_TYPE", 0));
		// Unlike the save above, this path needs no waiting: the SMS screen and, after result 223,
		// the login screen are started synchronously, and the session's baby info is already null.
		a.onActivityResult(223, Activity.RESULT_OK, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, account.getBabyInfo());
	}

	@Test
	public void relativeCanBeCalledAndRemoved() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("bid", "103");
		p.put("impact", "4");
		p.put("name", "Wang Hua");
		p.put("tel", "13800000055");
		// The invite is posted straight through NetUtils rather than through the UI; element 0 of
		// the returned array is the server's result code.
		assertEquals("IM_000", NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_inviteParent, p)[0]);
		reload();
		ParentBean granny = null;
		for (ParentBean x : account.getBabyInfo().getParents()) {
			// Keeps the last parent whose number matches; if none matches, granny stays null and
			// the screen gets a null extra.
			granny = "13800000055".equals(x.getTel()) ? x : granny;
		}
		ParentInfoActivity a = Robolectric.buildActivity(ParentInfoActivity.class,
				new Intent().putExtra("INTENT_EXTRA_KEY_DATA", granny)).setup().get();
		a.findViewById(R.id.parent_info_iv_tel).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("13800000055"));

		a.findViewById(R.id.parent_info_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		Session.until(a::isFinishing);
		// Checked twice: first the account's in-memory list right after the screen finishes, then
		// after reload, so the removal is known to have reached the server.
		assertEquals(1, account.getBabyInfo().getParents().size());
		reload();
		assertEquals(1, account.getBabyInfo().getParents().size());
	}

	@Test
	public void emptyNameIsRefused() {
		ParentInfoActivity a = Robolectric.setupActivity(ParentInfoActivity.class);
		a.nameEdit.setText("");
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		// The name is refused before any request: the toast is read straight after the click with
		// no waiting.
		assertEquals(a.getString(R.string.c_msg_41), ShadowToast.getTextOfLatestToast());
	}
}
