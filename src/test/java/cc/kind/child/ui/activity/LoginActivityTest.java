package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;

import cc.kind.child.R;
import cc.kind.child.config.AppModuleImpl;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.SP;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void acceptingTheUserAgreementIsKept() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_tv_look_user_agreement).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, asked.intent).setup().get();
		agreement.findViewById(R.id.common_view_top_tv_right).performClick();
		assertTrue(agreement.isFinishing());
		assertFalse(SP.getInstance(login).getBoolean("AGREE_USER_AGREEMENT", false));
		shadowOf(login).receiveResult(asked.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
		assertTrue(SP.getInstance(login).getBoolean("AGREE_USER_AGREEMENT", false));
	}

	@Test
	public void enteringWithoutLoggingInShowsTheMainScreenWithAnEmptyMenu() {
		ComponentHolder.initialize(AppModuleImpl.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		ComponentHolder.getComponent().getAccountService().clearSession();
		login.findViewById(R.id.login_tv_enter).performClick();
		assertTrue(login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals(0, screen.slidingMenuAdapter.getCount());
	}
}
