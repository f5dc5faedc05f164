/*
 * Opens the news tab and taps discover, then checks the url in the started intent: the server's
 * discover path followed by the login token, parent 201 and id 501, joined by semicolons. The web
 * screen built from that intent must load this url with a language parameter added. Its
 * WebViewClient must turn a localstore link into the sleep story screen.
 */
package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;
import cc.kind.child.ui.activity.SleepStoryActivity;
import cc.kind.child.ui.base.BaseWebActivityNew;

@RunWith(RobolectricTestRunner.class)
public class BabyNewsFragmentTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	@Test
	public void discoverOpensThePortalOnTheServerWithTheParentsIdentity() throws Exception {
		BabyNewsFragment news = (BabyNewsFragment) MainTabs.open(R.string.c_menu_ui_1);
		news.getView().findViewById(R.id.baby_news_iv_discover).performClick();
		Intent page = shadowOf(news.getActivity()).getNextStartedActivity();
		// The token is read from the account the session signed in, so the check follows whatever
		// value the server issued.
		String token = ComponentHolder.getComponent().getAccountService().getLoginInfo().getToken();
		assertTrue(page.getStringExtra("url").startsWith(
				"http://localhost:" + server.getPort() + "/discover?" + token + ";201;"));
		assertTrue(page.getStringExtra("url").endsWith(";501"));

		BaseWebActivityNew web = Robolectric.buildActivity(BaseWebActivityNew.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_view_wb);
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page.getStringExtra("url") + "&language="));
		// Calling the client by hand stands in for following the link on a page.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.kindergarten.example/localstore");
		assertEquals(SleepStoryActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
