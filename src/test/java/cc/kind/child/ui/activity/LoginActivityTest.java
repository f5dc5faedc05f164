/*
 * Checks that accepting the user agreement is stored only when the login screen receives the
 * agreement screen's result. Also checks that entering as a guest opens the main screen with no
 * sliding menu entries. Each test builds its activities directly and delivers any results by hand.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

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
		// Every agreement paragraph must be found on screen, and its view must sit two levels
		// below a ScrollView.
		for (int text : new int[] {R.string.c_agreement_ui_1, R.string.c_agreement_ui_3, R.string.c_agreement_ui_4,
				R.string.c_agreement_ui_5, R.string.c_agreement_ui_6, R.string.c_agreement_ui_7}) {
			ArrayList<View> shown = new ArrayList<>();
			agreement.getWindow().getDecorView().findViewsWithText(shown, agreement.getString(text), View.FIND_VIEWS_WITH_TEXT);
			assertTrue(shown.get(0).getParent().getParent() instanceof ScrollView);
		}
		agreement.findViewById(R.id.common_view_top_tv_right).performClick();
		assertTrue(agreement.isFinishing());
		// The flag is still false after the agreement screen closes, because it is written only
		// when the login screen handles the result.
		assertFalse(SP.getInstance(login).getBoolean("AGREE_USER_AGREEMENT", false));
		shadowOf(login).receiveResult(asked.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
		assertTrue(SP.getInstance(login).getBoolean("AGREE_USER_AGREEMENT", false));
	}

	@Test
	public void enteringWithoutLoggingInShowsTheMainScreenWithAnEmptyMenu() {
		// The component is initialized here because this test makes no server session and needs
		// the account service.
		ComponentHolder.initialize(AppModuleImpl.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Clearing the session after the login screen starts makes the enter button proceed as a
		// guest.
		ComponentHolder.getComponent().getAccountService().clearSession();
		login.findViewById(R.id.login_tv_enter).performClick();
		assertTrue(login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// A guest's sliding menu has no rows at all.
		assertEquals(0, screen.slidingMenuAdapter.getCount());
	}
}
