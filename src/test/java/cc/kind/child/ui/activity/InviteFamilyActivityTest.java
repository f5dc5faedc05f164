/*
 * Drives the family invitation flow: an empty slot in the family circle opens the invitation form,
 * and its result fills the slot. The shared invitation link is checked against the server's page,
 * and the invited number can then log in. A number that already has an account is linked only
 * after a confirm dialog, and bad input is refused with a toast. invite fills the form, picks the
 * third relation, submits, and waits for both of the form's background tasks to end.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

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
import android.widget.GridView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

@RunWith(RobolectricTestRunner.class)
public class InviteFamilyActivityTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	private InviteFamilyInfoActivity invite(Intent start, String name, String tel) {
		InviteFamilyInfoActivity a = Robolectric.buildActivity(InviteFamilyInfoActivity.class, start).setup().get();
		((TextView) a.findViewById(R.id.invite_info_et_name)).setText(name);
		((TextView) a.findViewById(R.id.invite_info_et_tel)).setText(tel);
		a.relationText.setText(a.relations[2]); // grandpa: father and mother are offered first
		a.findViewById(R.id.invite_info_btn_invite).performClick();
		// Both the invite task and the share task must end before the caller reads the toast, the
		// dialog or the result.
		Session.until(() -> Session.ended(a, "inviteTask") && Session.ended(a, "shareTask"));
		return a;
	}

	@Test
	public void invitedRelativeJoinsTheCircleAndCanLogIn() throws Exception {
		InviteFamilyActivity circle = Robolectric.setupActivity(InviteFamilyActivity.class);
		TextView slot = circle.findViewById(R.id.invite_family_tv_bottom1);
		// A slot with nobody invited shows the invitation label, and after the result it shows
		// c_general_ui_49 instead.
		assertEquals(circle.getString(R.string.c_invitation_ui_1), slot.getText().toString());

		((android.view.View) slot.getParent()).performClick();
		Intent start = shadowOf(circle).getNextStartedActivity();
		InviteFamilyInfoActivity a = invite(start, "Liu Wei", "13800000077");
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv)).performItemClick(null, 0, 0); // the invitation
		List<UMSocialService.Share> shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShared();
		String link = shared.get(shared.size() - 1).url;
		// The link is built from the server's port, the invited number and from=202, the parid
		// that the picture test also posts for this login.
		assertEquals("http://localhost:" + server.getPort() + "/share/invite?tel=13800000077&from=202", link);
		assertTrue(ShopServer.page(link).contains("<h3>Liu Fang invites Liu Wei</h3><p>Follow Liu Yang growing up.</p>"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The form's result is delivered to the circle by hand, because a test activity is not
		// returned to automatically.
		shadowOf(circle).receiveResult(start, Activity.RESULT_OK,
				shadowOf(a).getResultIntent());
		assertEquals(circle.getString(R.string.c_general_ui_49), slot.getText().toString());
		String id = ((ParentBean) shadowOf(a).getResultIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA")).getId();

		AccountService account = ComponentHolder.getComponent().getAccountService();
		account.logout();
		// Logging in as the invited number must reach baby 103 with two parents listed.
		account.login(null, "13800000077", "000077");
		Session.until(() -> account.getBabyInfo() != null);
		assertEquals("103", account.getBabyId());
		assertEquals(2, account.getBabyInfo().getParents().size());
		assertEquals("13800000077", account.getParentById(id).getTel()); // the id kept is the server's, as removal sends it
	}

	@Test
	public void knownAccountIsLinkedAfterConfirming() {
		// A null intent is enough here; the number has an existing account, so a confirm dialog
		// appears and the form stays open until it is confirmed.
		InviteFamilyInfoActivity a = invite(null, "Zhang Wei", "13800000001");
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		Session.until(() -> a.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals("13800000001", ((ParentBean) shadowOf(a).getResultIntent()
				.getSerializableExtra("INTENT_EXTRA_KEY_DATA")).getTel());
		// linked as grandpa of this baby, he stays the father of his own
		AccountService account = ComponentHolder.getComponent().getAccountService();
		account.loginAndSelectBaby(null, "13800000001", "123456", "101");
		Session.until(() -> "101".equals(account.getBabyId()));
		// The same account reads impact 2 while baby 101 is selected and 3 once baby 103 is
		// loaded.
		assertEquals(2, account.getCurrentParent().getImpact());
		account.loadBabyInfo(null, "103");
		Session.until(() -> "103".equals(account.getBabyId()));
		assertEquals(3, account.getCurrentParent().getImpact());
	}

	@Test
	public void emptyNameOrBadNumberIsRefused() {
		InviteFamilyInfoActivity a = invite(null, "", "13800000077");
		// An empty name is refused with c_msg_41, and a four-digit number is refused with its own
		// message.
		assertEquals(a.getString(R.string.c_msg_41), ShadowToast.getTextOfLatestToast());
		invite(null, "Liu Wei", "1380");
		assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
	}
}
