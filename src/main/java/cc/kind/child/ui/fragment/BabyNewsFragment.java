/*
 * Hosts the baby-news home tab: a bottom bar with a three-item expanding menu, a home button and a
 * discover button with an unread dot, above a child BabyNewsDataFragment that fillData swaps into
 * baby_news_fl_fragment. Badge state comes in through updateBadge and goes to both the dot and the
 * child fragment. Once the child reports its list view through onFragmentInitialized, touch and
 * scroll helpers built around this fragment are attached. hideMenu and showMenu slide the bar out
 * and in, and menuHidden makes repeated calls do nothing. A result with request code 225 that
 * carries a BabyNewsBean is passed to the child as a new item.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.Analytics;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.BabyCycleActivity;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SP;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.PullToUpdateListView;
import cc.kind.child.view.arcmenu.ArcMenu;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;

public class BabyNewsFragment extends BaseHomeFragment implements View.OnClickListener {

	private static final String TAG = "<BabyNewsFragment>";
	private ArcMenu arcMenu;
	boolean needRefresh;
	private BabyNewsDataFragment dataFragment;
	View bottomView;
	private View homeView, discoverView, discoverBadgeView;
	/**
	 * Tracks the bar's state so hideMenu and showMenu each run their animation only when the state
	 * actually changes.
	 */
	private boolean menuHidden;
	/**
	 * Last badge given to updateBadge; null is treated like zero unread discover items and hides
	 * the dot.
	 */
	private ModelBadge badge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_news, null);
	}

	@Override
	protected void initView() {
		bottomView = getView().findViewById(R.id.baby_news_bottom);
		arcMenu = (ArcMenu) getView().findViewById(R.id.baby_news_iv_send);
		// Each item's tag is its index in imgRes (0 voice, 1 camera, 2 word drawables), and that
		// tag is the only thing telling apart the three items, which all share menuClickListener.
		int[] imgRes = new int[] { R.drawable.btn_menu_voice,
				R.drawable.btn_menu_camera, R.drawable.btn_menu_word };
		ImageView item;
		for (int i = 0; i < imgRes.length; i++) {
			item = new ImageView(activity);
			item.setTag(i);
			item.setImageResource(imgRes[i]);
			arcMenu.addItem(item, menuClickListener);
		}

		homeView = getView().findViewById(R.id.baby_news_iv_home);
		discoverView = getView().findViewById(R.id.baby_news_iv_discover);
		discoverBadgeView = getView().findViewById(
				R.id.baby_news_view_discoverBadge);
		// Applies any badge that arrived through updateBadge before the views existed.
		updateDiscoverBadge();
	}

	/**
	 * Shows the discover dot only when the stored badge has an unread discover count above 0; does
	 * nothing while detached or before initView has found the dot view.
	 */
	private void updateDiscoverBadge() {
		if(!isAdded())
			return;
		if(discoverBadgeView!=null){
			if (badge != null && badge.getUnreadDiscover() > 0) {
				discoverBadgeView.setVisibility(View.VISIBLE);
			} else {
				discoverBadgeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the badge and always forwards it to the child, but refreshes the dot only when
	 * new_discover is true, so a call with false leaves the dot as it was.
	 */
	public void updateBadge(ModelBadge badge, boolean new_discover) {
		this.badge = badge;
		if (dataFragment != null)
			dataFragment.setBadge(badge, new_discover);
		if (new_discover)
			updateDiscoverBadge();
	}

	@Override
	protected void setListener() {
		super.setListener();
		homeView.setOnClickListener(this);
		discoverView.setOnClickListener(this);
	}

	/**
	 * Built when the fragment is constructed, so it already exists when initView attaches it to
	 * the menu items.
	 */
	private View.OnClickListener menuClickListener = new AddNewsClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_news_iv_home:
			IntentUtils.startActivity(activity, BabyCycleActivity.class,
					TransitionType.TYPE_LEFT_IN);
			break;
		case R.id.baby_news_iv_discover:
			// Opening discover clears the unread count in memory, hides the dot and writes 0 under
			// "unreadDiscover" in shared preferences.
			if (badge != null && badge.getUnreadDiscover() > 0) {
				badge.setUnreadDiscover(0);
				discoverBadgeView.setVisibility(View.GONE);
				SP.getInstance(ComponentHolder.getComponent().getContext()).commit(
						"unreadDiscover", 0);
			}
			LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (loginInfo != null && babyInfo != null) {
				// The page URL is the url_discover format filled with the server, followed by
				// token;parent_id;device info;version info;kindergarten_id, separated by
				// semicolons.
				StringBuilder identity = new StringBuilder(String.format(
						activity.getString(R.string.url_discover), NetUtils.getServer(activity)));
				identity.append(loginInfo.getToken()).append(";").append(loginInfo.getParent_id())
						.append(";").append(DisplayUtils.getDeviceInfo()).append(";")
						.append(DisplayUtils.getVersionInfo(activity.getApplicationContext()))
						.append(";").append(babyInfo.getKindergarten_id());
				if (LogUtils.DEBUG) {
					// The token is replaced with *** so debug logs never print it.
					LogUtils.d(TAG, "identity=====>" + identity.toString().replace(
							String.valueOf(loginInfo.getToken()), "***"));
				}

				Intent intent = new Intent(activity, BaseWebActivityNew.class);
				intent.putExtra("url", identity.toString());
				// The URL string was already copied into the intent, so clearing the builder does
				// not change what is sent.
				identity.setLength(0);
				intent.putExtra("title",
						activity.getString(R.string.c_discover_ui_1));
				IntentUtils.startActivity(activity, intent,
						TransitionType.TYPE_LEFT_IN);
			} else
				ToastUtils.showShortToast(R.string.c_login_msg_1);
			break;
		}
	}

	@Override
	public void needRefreshUI() {
		if (dataFragment != null) {
			dataFragment.needRefreshUI();
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		// Each call creates a new child and replaces whatever is in the container. The stored
		// badge is passed with new_discover false, so it only seeds the child's state.
		dataFragment = new BabyNewsDataFragment();
		dataFragment.setBadge(badge, false);
		dataFragment.setFragmentCallbackListener(this);
		dataFragment.setFragmentResultListener(this);
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.baby_news_fl_fragment, dataFragment);
		ft.commit();
		Analytics.reportNewsEvent(activity.getApplicationContext());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 225 is handled. Its "INTENT_EXTRA_KEY_DATA" extra must be
		// a BabyNewsBean, and any other content is ignored.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 225) {
			if (data != null) {
				Serializable serializable = data
						.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
				if (serializable != null
						&& serializable instanceof BabyNewsBean) {
					BabyNewsBean babyNewsBean = (BabyNewsBean) serializable;
					if (LogUtils.DEBUG)
						LogUtils.d(TAG, "babyNewsBean=====>"
								+ babyNewsBean.toString());
					if (dataFragment != null)
						dataFragment.addNewsItem(babyNewsBean);
				}
			}
		}
	}

	@Override
	public void onFragmentInitialized(Object... obj) {
		// The child is expected to pass its PullToUpdateListView as the first argument; any other
		// call is ignored.
		if (obj == null || obj.length == 0 || !(obj[0] instanceof PullToUpdateListView)) {
			return;
		}
		PullToUpdateListView listView = (PullToUpdateListView) obj[0];
		listView.setTouchListener(new NewsTouchListener(this));
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings,
		// and scroll events are still passed on to ImageScrollListener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
				new ImageScrollListener(this)));
	}

	/**
	 * Clicks are disabled before the bar moves. An expanded menu is collapsed first and the
	 * slide-out is delayed 300 ms through HideAnimationRunnable; otherwise the bar slides out at
	 * once. Fill-after keeps the bar at its end position.
	 */
	public void hideMenu() {
		if (!menuHidden) {
			menuHidden = true;
			if (LogUtils.DEBUG)
				LogUtils.d(TAG, "hidden from the bottom of the menu view=====>");
			discoverView.setClickable(false);
			homeView.setClickable(false);
			arcMenu.setMenuClickable(false);
			if (arcMenu.isExpanded()) {
				arcMenu.collapse();
				bottomView.postDelayed(new HideAnimationRunnable(this), 300);
			} else {
				Animation translate = AnimationUtils.loadAnimation(activity,
						R.anim.translate_bottom_out);
				translate.setFillAfter(true);
				bottomView.startAnimation(translate);
			}
		}
	}

	public void showMenu() {
		if (menuHidden) {
			menuHidden = false;
			if (LogUtils.DEBUG)
				LogUtils.d(TAG, "show from the bottom of the menu view=====>");
			discoverView.setClickable(true);
			homeView.setClickable(true);
			arcMenu.setMenuClickable(true);
			// Mirrors hideMenu, but never needs to wait, because the menu was collapsed before it
			// was hidden.
			Animation translate = AnimationUtils.loadAnimation(activity,
					R.anim.translate_bottom_in);
			translate.setFillAfter(true);
			bottomView.startAnimation(translate);
		}
	}

	@Override
	public void onDestroyView() {
		// The child is removed only while the activity is still running. Animations are then
		// cleared and the view references dropped before the base teardown.
		if(!ActivityIsFinished())
			removeFragmentAllowingStateLoss(dataFragment);
		if(arcMenu!=null){
			arcMenu.clearAnimation();
			arcMenu.removeAllViews();
			arcMenu=null;
		}
		if(bottomView!=null){
			bottomView.clearAnimation();
			bottomView=null;
		}
		super.onDestroyView();
	}
}
