/*
 * Exercises the SMS code screen against a fresh server, with the account's listener turning every
 * login outcome into a string in result[0]. login() clears that slot, starts a login and waits for
 * any callback, so each call yields exactly one outcome. verify() opens the screen with a given
 * type, waits for its code request to end and then submits each given code in turn. Codes the
 * server issued are read back through AccountCalls.lastCode, so a test can type the right one.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import app.AccountCalls;
import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;

@RunWith(RobolectricTestRunner.class)
public class SMSAuthActivityTest {

	private AppServer server;
	private AccountService account;
	/**
	 * A one-element array, so the anonymous listener can write the latest outcome; login() resets
	 * it to null before each attempt.
	 */
	private final String[] result = new String[1];

	@Before
	public void start() throws Exception {
		server = AppServer.start(0);
		System.setProperty("kind.server", "http://localhost:" + server.getPort());
		ComponentHolder.initialize(AppModuleImpl.class);
		ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());
		account = ComponentHolder.getComponent().getAccountService();
		account.setAccountListener(new BabyInfoCallback() {
			public boolean isReady() {
				return true;
			}

			// A finished login with a baby chosen reads as "baby <id>", for example "baby 102" in
			// the first-login test.
			public void onBabySelected(BabyInfo babyInfo) {
				result[0] = "baby " + babyInfo.getBaby_id();
			}

			public void onResult(String code, String message) {
				result[0] = code;
			}

			public void onCancel() {
				result[0] = "choose";
			}
		});
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	private String login(String tel, String password) {
		result[0] = null;
		account.login(null, tel, password);
		// If no callback arrives within about 20 s, until gives up silently and null is returned.
		Session.until(() -> result[0] != null);
		return result[0];
	}

	/** SMSAuthActivity of the given type: it asks for a code at once, then the typed code is checked. */
	private SMSAuthActivity verify(String tel, int type, String... codes) {
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KEY_MODE", 1).putExtra("KEY_SMS_PARAM_TYPE", type)
				.putExtra("INTENT_EXTRA_KEY_DATA", tel);
		SMSAuthActivity a = Robolectric.buildActivity(SMSAuthActivity.class, intent).setup().get();
		// Typing before sendCodeTask clears would race the code request; the loop below likewise
		// waits on verifyTask after each submit, so codes are checked one at a time.
		Session.until(() -> Session.ended(a, "sendCodeTask"));
		for (String code : codes) {
			a.codeEditText.setText(code);
			a.findViewById(R.id.sms_auth_btn_ok).performClick();
			Session.until(() -> Session.ended(a, "verifyTask"));
		}
		return a;
	}

	@Test
	public void firstLoginNeedsThePhoneCheckedOnce() throws Exception {
		assertEquals("IM_003", login("13800000003", "123456"));
		// Type 0 is used for the first-login check, and 1 for the password reset and
		// unknown-number tests.
		SMSAuthActivity a = verify("13800000003", 0, "12345"); // one digit too many
		assertFalse(a.isFinishing());
		assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
		// The code the server recorded for this number is typed into the same screen, which stayed
		// open after the wrong code.
		a.codeEditText.setText(AccountCalls.lastCode(server, "13800000003"));
		a.findViewById(R.id.sms_auth_btn_ok).performClick();
		Session.until(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The same credentials now complete a login and select baby 102 instead of returning
		// IM_003.
		assertEquals("baby 102", login("13800000003", "123456"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		SMSAuthActivity a = verify("13800000002", 1);
		a.codeEditText.setText(AccountCalls.lastCode(server, "13800000002"));
		a.findViewById(R.id.sms_auth_btn_ok).performClick();
		Session.until(a::isFinishing);
		Intent back = shadowOf(a).getResultIntent();
		// The SMS screen's result extras are passed on unchanged, which is how the password screen
		// receives what the verification produced.
		ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class,
				new Intent().putExtras(back)).setup().get();
		((android.widget.EditText) m.findViewById(R.id.modify_pwd_et_2)).setText("abcdef");
		((android.widget.EditText) m.findViewById(R.id.modify_pwd_et_3)).setText("abcdef");
		// Only the second and third fields are filled, with the new password typed twice.
		m.findViewById(R.id.modify_pwd_btn_submit).performClick();
		Session.until(m::isFinishing);
		assertEquals("abcdef", shadowOf(m).getResultIntent().getStringExtra("KEY_PASSWROD"));
		// After the reset the old password gets IE_000, and the new one completes a login.
		assertEquals("IE_000", login("13800000002", "123456"));
		assertTrue(login("13800000002", "abcdef").startsWith("baby"));
	}

	@Test
	public void unknownNumberGetsNoCode() throws Exception {
		verify("13800000009", 1);
		assertEquals("No account has this number", ShadowToast.getTextOfLatestToast());
		// No code was recorded for a number without an account, so lastCode returns null.
		assertEquals(null, AccountCalls.lastCode(server, "13800000009"));
	}
}
