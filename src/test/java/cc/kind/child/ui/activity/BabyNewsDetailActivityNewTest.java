/*
 * Tests the news detail screen, comments and the flower list for a logged-in parent against a
 * local server. The timeline helper asks the server directly each time it is called, so assertions
 * read stored state rather than what the screens hold. open builds the detail activity from one
 * BabyNewsBean passed as an extra. Some tests seed state with direct posts first, including one
 * sent as another parent with that parent's token.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.Flower;
import cc.kind.child.ui.fragment.FlowerListFragment;
import cc.kind.child.util.NetUtils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

@RunWith(RobolectricTestRunner.class)
public class BabyNewsDetailActivityNewTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000001", "101");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	/** The baby's timeline as the server sends it, newest first. */
	private List<BabyNewsBean> timeline() {
		// Fixed ids of the seeded parent and baby. The answer's second element holds the JSON that
		// JsonUtil turns into beans.
		Map<String, String> p = new HashMap<>();
		p.put("userid", "501");
		p.put("bid", "101");
		return JsonUtil.parseDataList(NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_getBabyDaynamic, p)[1],
				BabyNewsBean.class);
	}

	private BabyNewsDetailActivityNew open(BabyNewsBean bean) {
		return Robolectric.buildActivity(BabyNewsDetailActivityNew.class,
				new Intent().putExtra("INTENT_EXTRA_KEY_DATA", bean)).setup().get();
	}

	@Test
	public void aFlowerIsCountedOnceAndStays() {
		BabyNewsDetailActivityNew a = open(timeline().get(0));
		a.findViewById(R.id.baby_news_detail_love).performClick();
		// The flower request runs asynchronously, so the server is polled until its sum reads 1.
		Session.until(() -> timeline().get(0).getFlowersum() == 1);
		a.findViewById(R.id.baby_news_detail_love).performClick(); // already sent: nothing more
		BabyNewsBean again = timeline().get(0);
		// The second tap must neither add a flower nor change the status from 1.
		assertEquals(1, again.getFlowersum());
		assertEquals(1, again.getFlowerStatus());
	}

	@Test
	public void theShareGoesOutWithTheItemsTextAndPage() throws Exception {
		BabyNewsDetailActivityNew a = open(timeline().get(0));
		a.findViewById(R.id.baby_news_detail_share).performClick();
		// The share button opens a dialog with a grid of targets. Item 0 is the first one, and the
		// share service keeps every share so the last can be read back.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv);
		grid.performItemClick(null, 0, 0);
		List<UMSocialService.Share> shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShared();
		UMSocialService.Share share = shared.get(shared.size() - 1);
		assertEquals("WEIXIN", share.platform);
		assertEquals("First day at the kindergarten", share.text);
		// The link is the server's base address plus the item's web page, and that page is fetched
		// to check it shows the baby's name with the text.
		assertEquals("http://localhost:" + server.getPort() + "/web/dynamic/2/201", share.url);
		assertTrue(ShopServer.page(share.url).contains("<h3>Zhang Xiaoming</h3><p>First day at the kindergarten</p>"));
	}

	@Test
	public void aCommentIsPostedAndAnEmptyOneIsNot() {
		// The second-newest item is used because it starts with no comments.
		BabyNewsBean bean = timeline().get(1);
		SendCommentActivity s = Robolectric.buildActivity(SendCommentActivity.class,
				new Intent().putExtra("INTENT_EXTRA_KEY_BABYNEWS_ID", bean.getId())).setup().get();
		s.findViewById(R.id.common_view_top_tv_right).performClick();
		assertEquals(0, timeline().get(1).getComment_count()); // empty: not sent
		s.commentEdit.setText("Lovely painting");
		s.findViewById(R.id.common_view_top_tv_right).performClick();
		Session.until(s::isFinishing);
		// On success the activity finishes with RESULT_OK, returns the new Comment under
		// INTENT_EXTRA_KEY_DATA, and the server's count goes to 1.
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Comment c = (Comment) shadowOf(s).getResultIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
		assertEquals("Lovely painting", c.getInfo());
		assertEquals(1, timeline().get(1).getComment_count());
	}

	@Test
	public void oneDeletesOnesOwnItem() {
		BabyNewsDetailActivityNew a = open(timeline().get(0)); // posted by this parent
		a.findViewById(R.id.common_view_top_tv_right).performClick();
		// The top-right button opens moreDialog, and its first button confirms the delete.
		a.moreDialog.findViewById(R.id.confirm_dialog_button1).performClick();
		Session.until(a::isFinishing);
		// The finished activity returns the bean with deleteStatus 1, and the server's timeline
		// drops from two items to one.
		assertEquals(1, ((BabyNewsBean) shadowOf(a).getResultIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA")).getDeleteStatus());
		assertEquals(1, timeline().size());
	}

	@Test
	public void oneDeletesOnesOwnComment() {
		Map<String, String> p = new HashMap<>();
		p.put("dt_id", "1");
		p.put("bid", "101");
		p.put("content", "So colourful");
		// A comment is first added to item 1 as the logged-in parent, so the detail list has one
		// of the parent's own comments to delete.
		NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_addDynamicComment, p);
		BabyNewsDetailActivityNew a = open(timeline().get(1));
		ListView comments = (ListView) a.findViewById(R.id.comment_lv);
		// The first comment sits right after the list's header views, so its position equals
		// getHeaderViewsCount.
		comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
		// The sheet's list has no id to find it by, so it is reached as the first child of the
		// content view's first child.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ListView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0); // delete
		// The delete is confirmed in a second dialog, which is the latest one shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
		Session.until(() -> timeline().get(1).getComment_count() == 0);
		assertEquals(0, timeline().get(1).getComment_count());
	}

	@Test
	public void theFlowerListShowsWhoSentFlowers() throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("tel", "13800000002");
		p.put("babyid", "103");
		// Asking for the other parent's baby info returns a token. Posting with it sends a flower
		// as that parent, and leaving it out sends one as the logged-in parent.
		String other = new JSONObject(NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_baby_info, p)[1])
				.getJSONObject("data").getString("token");
		for (String token : new String[] {other, null}) { // the other parent's flower, then this parent's
			// p is reused, so it is cleared before each flower request.
			p.clear();
			p.put("dt_id", "1");
			if (token != null) {
				p.put("token", token);
			}
			NetUtils.postRequest(RuntimeEnvironment.getApplication(), R.string.url_flower, p);
		}
		BabyNewsDetailActivityNew a = open(timeline().get(1));
		// Tapping the flower count puts a FlowerListFragment into the detail's fragment container,
		// and the test waits until it is there.
		a.findViewById(R.id.baby_news_item_tv_love).performClick();
		Session.until(() -> a.getSupportFragmentManager().findFragmentById(R.id.baby_news_detail_fl_fragment) instanceof FlowerListFragment);
		FlowerListFragment f = (FlowerListFragment) a.getSupportFragmentManager().findFragmentById(R.id.baby_news_detail_fl_fragment);
		ListView list = (ListView) f.getView().findViewById(R.id.comment_lv);
		Session.until(() -> list.getCount() == 4); // header, two flowers, footer
		Set<String> from = new HashSet<>();
		// Rows 1 and 2 are the two flowers between header and footer, and a set is compared so
		// their order does not matter.
		for (int i = 1; i < 3; i++) {
			from.add(((Flower) list.getItemAtPosition(i)).getBtitle());
		}
		assertEquals(Set.of("Zhang Xiaoming", "Liu Yang"), from);
	}
}
