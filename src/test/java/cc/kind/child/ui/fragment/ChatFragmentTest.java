/*
 * Tests the chat tab inside a server session, emptying the local chat table before each test. Each
 * test opens the tab through MainTabs and waits for its adapter. It then checks one of these: the
 * loaded history, sending text, a voice note or an emoji, loading older messages when scrolled to
 * the top, or how messages in the local cache join the history. Sent messages are also looked up
 * on the server by posting the list request directly.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.IM;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
		ComponentHolder.getComponent().getDbManager().deleteAllRecords("im_msg"); // the chat cache outlives a test
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	@Test
	public void historyLoadsAndASentMessageJoinsIt() throws Exception {
		ChatFragment chat = (ChatFragment) MainTabs.open(R.string.c_menu_ui_6);
		ShopServer.waitFor(() -> chat.adapter != null);
		// The history holds two messages, the older one first.
		assertEquals(2, chat.adapter.getCount());
		assertEquals("Xiaoming ate well today", ((IM) chat.adapter.getItem(0)).getText());
		TextView from = (TextView) chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.im_item_right_tv_name);
		assertEquals("Zhang Xiaoming's mum", from.getText().toString()); // the parent's message is named by the baby
		chat.sendButton.performClick(); // nothing typed: nothing is sent (the server would refuse it with a toast)
		// A short real sleep and a looper run give a toast from any reply time to appear before it
		// is checked to be null.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getLatestToast());
		chat.contentEdit.setText("See you at five");
		chat.sendButton.performClick();
		// The count reaching 3 shows the message joined the list, and the field is expected to be
		// empty after sending.
		ShopServer.waitFor(() -> chat.adapter.getCount() == 3);
		assertEquals("", chat.contentEdit.getText().toString());
		assertEquals("See you at five", ((IM) chat.adapter.getItem(2)).getText());
		assertTrue(NetUtils.postRequest(chat.activity, R.string.url_getParentWorksList, Collections.singletonMap("bid", "101"))[1]
				.contains("See you at five"));
		// a recorded voice note comes back from the recorder, is uploaded and sent
		File voice = File.createTempFile("note", ".amr");
		Files.write(voice.toPath(), new byte[] {'#', '!', 'A', 'M', 'R'});
		// The recorder's result is passed in directly, with request code 208, the file path and a
		// time of 3.
		chat.onActivityResult(208, Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_VOICE_PATH", voice.getPath())
				.putExtra("INTENT_EXTRA_KEY_VOICE_TIME", 3));
		ShopServer.waitFor(() -> chat.adapter.getCount() == 4);
		IM sent = (IM) chat.adapter.getItem(3);
		assertEquals(3, sent.getVoice_time());
		// The voice url must point at the server's upload path with an .amr name, not at the local
		// file; the url itself is the failure message.
		assertTrue(sent.getVoice(), sent.getVoice().matches("http://localhost:\\d+/public/ichat/.*\\.amr"));
	}

	@Test
	public void olderMessagesLoadAtTheTopAndAnEmojiPickedIsSent() throws Exception {
		// Twenty new messages on top of the two already there make 22, enough to fill a first page
		// of 20 and leave the two oldest for the next page.
		for (int i = 0; i < 20; i++) { // a page of newer messages on the server
			Map<String, String> p = new HashMap<>();
			p.put("bid", "101");
			p.put("content", "note " + i);
			NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_addParentWorks, p);
		}
		ChatFragment chat = (ChatFragment) MainTabs.open(R.string.c_menu_ui_6);
		ShopServer.waitFor(() -> chat.adapter != null);
		assertEquals(20, chat.adapter.getCount());
		chat.chatListView.setSelection(0); // scrolled to the top
		ShopServer.waitFor(() -> chat.chatListView.getFirstVisiblePosition() == 0);
		// The scroll listener is called by hand, because setSelection alone does not report that
		// scrolling has ended.
		shadowOf(chat.chatListView).getOnScrollListener().onScrollStateChanged(chat.chatListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Reaching 22 means the two older messages were put at the top, the oldest at index 0.
		ShopServer.waitFor(() -> chat.adapter.getCount() == 22);
		assertEquals("Xiaoming ate well today", ((IM) chat.adapter.getItem(0)).getText());

		chat.getView().findViewById(R.id.chat_iv_change).performClick(); // the emoji keyboard
		ShopServer.waitFor(() -> chat.emojiKeyboard.getVisibility() == View.VISIBLE);
		// The first child of the emoji pager is taken as its first page grid.
		GridView page = (GridView) ((ViewGroup) chat.emojiKeyboard.findViewById(R.id.emoji_keyboard_vp)).getChildAt(0);
		page.performItemClick(null, 0, 0);
		String emoji = chat.contentEdit.getText().toString();
		assertTrue(emoji.length() > 0);
		// The picked emoji goes into the field as text carrying exactly one ImageSpan.
		assertEquals(1, chat.contentEdit.getText().getSpans(0, emoji.length(), ImageSpan.class).length);
		chat.sendButton.performClick();
		ShopServer.waitFor(() -> chat.adapter.getCount() == 23);
		assertEquals(emoji, ((IM) chat.adapter.getItem(22)).getText());
		TextView row = (TextView) chat.adapter.getView(22, null, chat.chatListView).findViewById(R.id.im_item_right_tv_content);
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class).length); // shown as its picture
	}

	@Test
	public void cachedHistoryGoesOnRightBeforeTheTopMessage() throws Exception {
		// Times are in seconds, start 1000 past now and rise by one each, so all 45 cached
		// messages are newer than the server's.
		long t = System.currentTimeMillis() / 1000 + 1000; // newer than anything on the server
		List<IM> cached = new ArrayList<>();
		for (int i = 0; i < 45; i++) {
			IM m = new IM();
			m.setId(String.valueOf(9000 + i));
			m.setAppType("parent");
			m.setText("cached " + i);
			m.setInputtime(t + i);
			cached.add(m);
		}
		ComponentHolder.getComponent().getDbManager().saveMessages(cached);
		ChatFragment chat = (ChatFragment) MainTabs.open(R.string.c_menu_ui_6);
		// The first page holds 20, the newest of the 45, cached 25 to cached 44, so the top one is
		// cached 25.
		ShopServer.waitFor(() -> chat.adapter != null && chat.adapter.getCount() == 20);
		assertEquals("cached 25", ((IM) chat.adapter.getItem(0)).getText());
		chat.chatListView.setSelection(0); // scrolled to the top
		ShopServer.waitFor(() -> chat.chatListView.getFirstVisiblePosition() == 0);
		shadowOf(chat.chatListView).getOnScrollListener().onScrollStateChanged(chat.chatListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page of 20 goes before the top message: cached 5 to cached 24 take indexes 0 to
		// 19, so cached 24 sits just above cached 25, now at index 20.
		ShopServer.waitFor(() -> chat.adapter.getCount() == 40);
		assertEquals("cached 24", ((IM) chat.adapter.getItem(19)).getText());
	}
}
