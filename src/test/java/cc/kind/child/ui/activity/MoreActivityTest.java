/*
 * Covers password change, feedback and the version check against a logged-in test server. The
 * password change rejects a short password and is then verified by logging in with the new and the
 * old password. The version check reports "up to date" until a newer version is published, then
 * shows a dialog that cannot be cancelled. Confirming the update starts the download service,
 * which fetches the package and asks to install it.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import app.AccountCalls;
import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.service.DownloadService;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	private String loginCode(String password) {
		Map<String, String> p = new HashMap<>();
		p.put("user_name", "13800000002");
		p.put("password", password);
		// Returns only element 0 of the result, the status code: IM_000 for an accepted login and
		// IE_000 for a refused one.
		return NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_login, p)[0];
	}

	@Test
	public void passwordChangeNeedsSixCharactersAndTheOldPassword() {
		ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		((EditText) m.findViewById(R.id.modify_pwd_et_1)).setText("123456");
		((EditText) m.findViewById(R.id.modify_pwd_et_2)).setText("12345");
		((EditText) m.findViewById(R.id.modify_pwd_et_3)).setText("12345");
		// A five-character new password is refused with c_rpass_msg_4 before any request is sent.
		m.findViewById(R.id.modify_pwd_btn_submit).performClick();
		assertEquals(m.getString(R.string.c_rpass_msg_4), ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.modify_pwd_et_2)).setText("654321");
		((EditText) m.findViewById(R.id.modify_pwd_et_3)).setText("654321");
		m.findViewById(R.id.modify_pwd_btn_submit).performClick();
		Session.until(m::isFinishing);
		// After the change only the new password logs in, and the old one is refused.
		assertEquals("IM_000", loginCode("654321"));
		assertEquals("IE_000", loginCode("123456"));
	}

	@Test
	public void feedbackIsSentUnlessEmpty() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Sending with the content field empty shows c_msg_43 and leaves the screen open.
		f.findViewById(R.id.common_view_top_tv_right).performClick();
		assertEquals(f.getString(R.string.c_msg_43), ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.feedback_et_content)).setText("Please add more photos");
		f.findViewById(R.id.common_view_top_tv_right).performClick();
		Session.until(f::isFinishing);
		assertEquals(f.getString(R.string.c_msg_44), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckOffersANewerVersionAndAnImportantOneCannotBeDismissed() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_view_5).performClick();
		Session.until(() -> Session.ended(more, "versionTask"));
		assertEquals(more.getString(R.string.c_msg_33), ShadowToast.getTextOfLatestToast()); // same version: up to date
		// Publishing version 2 makes the next check find a newer version than the installed one.
		AccountCalls.publishVersion(server, 2, "重要更新: faster news", "/public/apk/app2.apk", new byte[] {1, 2, 3});
		more.findViewById(R.id.more_view_5).performClick();
		Session.until(() -> Session.ended(more, "versionTask"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// This offer is shown in a dialog that cannot be cancelled.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void theUpdateIsDownloadedFromTheServerAndOfferedForInstall() throws Exception {
		byte[] apk = "version 2".getBytes("UTF-8");
		AccountCalls.publishVersion(server, 2, "faster news", "/public/apk/app2.apk", apk);
		// The service is created by the test, and its binder is registered for the service's
		// component name, so the screen's bind reaches this instance.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.get().onBind(null));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_view_5).performClick();
		Session.until(() -> Session.ended(more, "versionTask"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		// The confirm only requests the service, so the test waits for the request and then runs
		// startCommand with it by hand.
		Session.until(() -> shadowOf(app).peekNextStartedService() != null);
		Intent start = shadowOf(app).getNextStartedService();
		// The download url is the server's base address plus the published path.
		assertEquals("http://localhost:" + server.getPort() + "/public/apk/app2.apk", start.getStringExtra("url"));
		service.withIntent(start).startCommand(0, 1);
		// One-element array, so the lambda can store the started intent while the captured
		// variable stays effectively final.
		Intent[] install = new Intent[1];
		Session.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file handed to the installer must hold exactly the bytes that were published.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
	}
}
