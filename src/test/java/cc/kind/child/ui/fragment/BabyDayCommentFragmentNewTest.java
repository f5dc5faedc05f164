/*
 * Tests the daily report tab inside a server session; the tab is reached from the shared tab of
 * MainTabs through its right top button. openDaily waits until the shown fragment is the report
 * fragment and its pager holds two pages. reports posts the report query for baby 101 directly and
 * returns the second element of the reply. The tests search that text to see what the server
 * stored, apart from what the screen shows.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.adapter.BabyDayCommentMsgAdapterNew;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class BabyDayCommentFragmentNewTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	private String reports(Activity activity) {
		java.util.Map<String, String> p = new java.util.HashMap<>();
		p.put("bid", "101");
		// The second element of the reply is the text searched below; the first is not checked
		// here.
		return NetUtils.postRequest(activity, R.string.url_lookDayinfo_one, p)[1];
	}

	/** The reports tab shows the teachers' reports; an empty reply is not sent, a text and a voice reply are kept. */
	private BabyDayCommentFragmentNew openDaily() throws Exception {
		Fragment manager = MainTabs.open(R.string.c_menu_ui_3a);
		// The shared tab opens on another page, and the right top button swaps the report fragment
		// into common_view_fl_root.
		manager.getActivity().findViewById(R.id.common_view_top_rb_right).performClick();
		ShopServer.waitFor(() -> manager.getFragmentManager().findFragmentById(R.id.common_view_fl_root) instanceof BabyDayCommentFragmentNew);
		BabyDayCommentFragmentNew daily = (BabyDayCommentFragmentNew) manager.getFragmentManager().findFragmentById(R.id.common_view_fl_root);
		ShopServer.waitFor(() -> daily.pagerAdapter != null && daily.pagerAdapter.getCount() == 2);
		return daily;
	}

	@Test
	public void reportsAndTextAndVoiceReplies() throws Exception {
		BabyDayCommentFragmentNew daily = openDaily();

		// The first click is made with an empty field and must send nothing: the count of 2 below
		// allows only one new reply.
		daily.getView().findViewById(R.id.baby_daycomment_btn_send).performClick();
		daily.contentEdit.setText("Thank you, Ms Li");
		daily.getView().findViewById(R.id.baby_daycomment_btn_send).performClick();
		ShopServer.waitFor(() -> daily.contentEdit.length() == 0);
		// Splitting on the sender-type marker gives one more piece than there are matches, hence
		// the minus one: two matches give three pieces.
		assertEquals(2, reports(daily.activity).split("\"sendertype\":1").length - 1); // the seeded reply and this one

		File voice = new File(daily.activity.getCacheDir(), "reply.amr");
		// The file only needs to exist and hold some bytes.
		Files.write(voice.toPath(), "#!AMR voice".getBytes());
		// The recorder's result is fed in directly, with request code 208, the voice path and 3 as
		// the time.
		daily.onActivityResult(208, Activity.RESULT_OK, new Intent()
				.putExtra("INTENT_EXTRA_KEY_VOICE_PATH", voice.getPath()).putExtra("INTENT_EXTRA_KEY_VOICE_TIME", 3));
		ShopServer.waitFor(() -> reports(daily.activity).contains("\"voicetime\":3"));
	}

	/** One's own reply is named as the baby's relation; tapped, it offers delete; confirmed, it leaves the report and the server. */
	@Test
	public void deleteOwnReply() throws Exception {
		BabyDayCommentFragmentNew daily = openDaily();
		BabyDayCommentMsgAdapterNew messages = daily.pagerAdapter.getMsgAdapter(1);
		// The last message on page 1 is expected to be this parent's own reply, from sender 201.
		int own = messages.getCount() - 1;
		assertEquals("201", ((BabyDayCommentMsg) messages.getItem(own)).getSenderid());
		View row = messages.getView(own, null, new ListView(daily.activity));
		assertEquals("Zhang Xiaoming's mum", ((TextView) row.findViewById(R.id.common_view_tv_name)).getText().toString());
		row.performClick();
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ListView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		// The adapter shrinks to the old last index once the deletion is done, so own also serves
		// as the expected count.
		ShopServer.waitFor(() -> messages.getCount() == own);
		assertEquals(-1, reports(daily.activity).indexOf("Thank you!"));
	}
}
