package cc.kind.child.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.SlidingMenuViewAdapter;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.MenuManager;
import cc.kind.child.babynews.ModelBadgeManager;
import cc.kind.child.babynews.VersionUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.ClassInfo;
import cc.kind.child.business.course.CourseListFragmentMain;
import cc.kind.child.business.course.calendar.CalendarListActivity;
import cc.kind.child.callback.ConfirmCallback;
import cc.kind.child.callback.FragmentCallback;
import cc.kind.child.callback.FragmentResultCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseFragmentActivity;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.ui.fragment.AssociateSchoolFragment;
import cc.kind.child.ui.fragment.BabyCurriculumFragmentMain;
import cc.kind.child.ui.fragment.BabyDayCommentFragmentNew;
import cc.kind.child.ui.fragment.BabyNewsFragment;
import cc.kind.child.ui.fragment.BabyRecipeFragment;
import cc.kind.child.ui.fragment.BabySigninFragment;
import cc.kind.child.ui.fragment.ChatFragment;
import cc.kind.child.ui.fragment.FamilyActivitiesFragment;
import cc.kind.child.ui.fragment.HomeWorkFragment;
import cc.kind.child.ui.fragment.MonitorListFragment;
import cc.kind.child.ui.fragment.NurseryDynamicFragment;
import cc.kind.child.ui.fragment.RecipeAndDayCommentManager;
import cc.kind.child.util.AppManager;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;
import cc.kind.child.view.slidingmenu.SlidingMenu;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
        FragmentCallback, FragmentResultCallback, ConfirmCallback {
    private static final String TAG = "<MainActivity>";

    SlidingMenu slidingMenu;

    private View leftBadgeView;
    private View centerLeftView;
    private View centerRightView;

    int backPressCount;
    private LoginErrorReceiver loginErrorReceiver;
    private ModelBadgeManager badgeCounter = new ModelBadgeManager(this);
    private MenuManager moduleStatusHelper = new MenuManager();
    private VersionUtils clientInfoHelper;

    private TextView rightTextView;

    private TextView titleTextView;
    private RadioGroup tabRadioGroup;
    private RadioButton leftRadioButton;
    private RadioButton rightRadioButton;

    private ImageView avatarImageView;
    private TextView babyNameTextView, babyAgeTextView, schoolTextView, classTextView;
    private ListView menuListView;

    int selectedTab;
    private int currentTabId;
    private boolean isActivityStopped;

    private int defaultTab;
    SlidingMenuViewAdapter slidingMenuAdapter;
    private BaseHomeFragment currentFragment;

    @Override
    protected TransitionType initView() {
        // Views in the top bar are looked up right after the content view is set; later code uses
        // these fields without null checks.
        setContentView(R.layout.activity_main);
        rightTextView = (TextView) findViewById(R.id.common_view_top_tv_right);
        leftBadgeView = findViewById(R.id.common_view_top_view_leftBadge);

        slidingMenu = new SlidingMenu(this);

        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.bkg_shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.activity_main_sliding_menu);
        menuListView = (ListView) findViewById(R.id.main_sliding_menu_lv);

        titleTextView = (TextView) findViewById(R.id.common_view_top_tv_title);

        tabRadioGroup = (RadioGroup) findViewById(R.id.common_view_top_rg);
        leftRadioButton = (RadioButton) findViewById(R.id.common_view_top_rb_left);
        rightRadioButton = (RadioButton) findViewById(R.id.common_view_top_rb_right);
        centerLeftView = findViewById(R.id.common_view_top_view_centerLeft);
        centerRightView = findViewById(R.id.common_view_top_view_centerRight);
        // The resource ids are read by index before recycle(); after recycle() the TypedArray must
        // not be touched.
        TypedArray typedArray = this.obtainStyledAttributes(R.styleable.homeAttrs);
        setTopLeftView(typedArray.getResourceId(1, 0), this);
        int menuNormalBgDrawable = typedArray.getResourceId(10, 0);
        int menuSelectedBgDrawable = typedArray.getResourceId(12, 0);
        int menuIconColors = typedArray.getResourceId(11, 0);
        typedArray.recycle();

        // This runs before initSlidingMenu, so the menu header already shows the baby's name,
        // class and avatar when the first fragment is shown.
        refreshBabyInfo();
        initSlidingMenu(menuNormalBgDrawable, menuSelectedBgDrawable, menuIconColors);
        return TransitionType.TYPE_NONE;
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The version helper exists only when the baby info has client info, so onStart and
        // onDestroy must check it for null.
        BabyInfo objBabyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (objBabyInfo != null && objBabyInfo.getClient_info() != null) {
            clientInfoHelper = new VersionUtils(this, objBabyInfo.getClient_info());
            clientInfoHelper.checkUpdate(false);
        }
        badgeCounter.fetchBadge();
        // The receiver is registered here rather than in initView. unregisterLoginReceiver checks
        // for null so onDestroy still works if this never ran.
        registerLoginReceiver();
        new SchoolCountTask(this).start(new Void[0]);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs on every onStart, but only after fillData has created the helper.
        if (clientInfoHelper != null) {
            clientInfoHelper.checkForcedUpdate();
        }
    }

    @Override
    protected void setListener() {
        slidingMenu.setOnMenuItemClickListener(new MainMenuItemClickListener(this));
        slidingMenu.setOnClosedListener(new MenuClosedListener(this));
        findViewById(R.id.main_sliding_menu_top).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.common_view_top_tv_left:
            slidingMenu.toggle();
            break;

        case R.id.common_view_top_tv_right:
            // The right button's action depends on the tab that is showing. Tabs without a case
            // here do nothing on click.
            switch (selectedTab) {
            case R.string.c_menu_ui_2a:
                Intent calendarIntent = new Intent(this, CalendarListActivity.class);
                calendarIntent.putExtra("type", "calendar");
                // Request code 236 is matched in onActivityResult, which passes the picked date to
                // the curriculum fragment.
                startActivityForResult(calendarIntent, 236);
                TransitionType transitionEffect = TransitionType.TYPE_BOTTOM_IN;
                overridePendingTransition(transitionEffect.getInAnimRes(),
                        transitionEffect.getOutAnimRes());
                break;
            case R.string.c_menu_ui_11:
                // The cast is guarded because the course tab's fragment may not be attached yet
                // when the button is pressed.
                if (currentFragment != null && currentFragment instanceof CourseListFragmentMain
                        && currentFragment.isAdded()) {
                    ((CourseListFragmentMain) currentFragment).choiceSchool();
                }
                break;
            case R.string.c_menu_ui_7:
                IntentUtils.startActivityForResult(this, FamilyActivitiesJoinedActivity.class,
                        228, TransitionType.TYPE_LEFT_IN);
                break;
            case R.string.c_menu_ui_1:
                IntentUtils.startActivity(this, new Intent(this, BabyPhotosActivity.class),
                        TransitionType.TYPE_LEFT_IN);
                break;
            }
            break;

        case R.id.main_sliding_menu_top:
            // Request code 203 is matched in onActivityResult, which handles baby switching and
            // profile edits.
            IntentUtils.startActivityForResult(this, new Intent(this, MoreActivity.class),
                    203, TransitionType.TYPE_LEFT_IN);
            break;
        }
    }

    /**
     * All three must be present. badgeCounter is set to null in onDestroy, so late callbacks
     * update nothing.
     */
    private void updateBabyBadge() {
        BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (badgeCounter != null && moduleStatusHelper != null && info != null) {
            int unreadCount = moduleStatusHelper.countUnread(info.getModule_status(),
                    badgeCounter.getBadge());

            if (unreadCount > 0) {
                if (leftBadgeView != null) {
                    leftBadgeView.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (leftBadgeView != null) {
                    leftBadgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * -1 means "no badge for this side". Only these two tabs map to unread types. On other tabs
     * the center badge views keep their current visibility.
     */
    private void updateTabBadges() {
        if (badgeCounter != null) {
            int centerLeftType = -1, centerRightType = -1;
            switch (selectedTab) {
            case R.string.c_menu_ui_3a:
                centerLeftType = 1;
                centerRightType = 4;
                break;
            case R.string.c_menu_ui_2a:
                centerLeftType = 2;
                break;
            }
            if (centerLeftType != -1) {
                if (badgeCounter.getUnreadCount(centerLeftType) > 0) {
                    centerLeftView.setVisibility(View.VISIBLE);
                }
                else {
                    centerLeftView.setVisibility(View.GONE);
                }
            }
            if (centerRightType != -1) {
                if (badgeCounter.getUnreadCount(centerRightType) > 0) {
                    centerRightView.setVisibility(View.VISIBLE);
                }
                else {
                    centerRightView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the news and nursery-dynamic fragments take badge data. Other fragments are ignored.
     */
    private void refreshFragmentData(boolean needRemoveBadgeFlag) {
        if (badgeCounter != null && currentFragment != null) {
            if (currentFragment instanceof BabyNewsFragment) {
                ((BabyNewsFragment) currentFragment).updateBadge(badgeCounter.getBadge(),
                        needRemoveBadgeFlag);
            }
            else if (currentFragment instanceof NurseryDynamicFragment) {
                ((NurseryDynamicFragment) currentFragment).setBadge(badgeCounter.getBadge(),
                        needRemoveBadgeFlag);
            }
        }
    }

    /**
     * After a confirm, every badge view is refreshed and the fragment is passed true instead of
     * the false used when a tab is first shown.
     */
    @Override
    public void onConfirm() {
        updateBabyBadge();
        updateTabBadges();
        if (slidingMenuAdapter != null) {
            slidingMenuAdapter.invalidateBadge();
        }
        refreshFragmentData(true);
    }

    @Override
    public void onFragmentInitialized(Object... params) {
    }

    @Override
    public void onFragmentCallBack(Object... params) {
        // Only a non-null Integer in the first slot is used as a badge id. Any other params are
        // ignored.
        if (params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer) {
            int badgeId = (Integer) params[0];
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "hide badge view from onFragmentCallBack=====>" + badgeId);
            }
            if (badgeCounter != null) {
                badgeCounter.clearUnreadCount(badgeId);
                // The badge views are redrawn only when takeUnreadCount returns a positive count
                // for this id after the clear.
                if (badgeCounter.takeUnreadCount(badgeId) > 0) {
                    updateBabyBadge();
                    updateTabBadges();
                    if (slidingMenuAdapter != null) {
                        slidingMenuAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The social SSO handler gets the result before the RESULT_OK check, so it also sees
        // cancelled or failed results.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
                .getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 203:
                if (data != null) {
                    boolean isChangeBaby = data.getBooleanExtra(
                            "INTENT_EXTRA_KEY_BABY_SELECT", false);
                    if (isChangeBaby) {
                        if (LogUtils.DEBUG) {
                            LogUtils.d(TAG, "switch baby success=====>");
                        }
                        refreshBabyInfo();
                        // Defaults to true, so with no menu helper or no baby info the news tab is
                        // chosen.
                        boolean needShowBabyNews = true;
                        boolean findEnabled = false;
                        if (moduleStatusHelper != null) {
                            BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
                            if (info != null) {
                                moduleStatusHelper.buildMenu(info.getKindergarten_id(),
                                        info.getModule_status());
                                needShowBabyNews = moduleStatusHelper.isMenuEnabled(
                                        info.getModule_status(), R.string.c_menu_ui_1);
                                if (!needShowBabyNews) {
                                    // Checked only when news is disabled: it decides whether the
                                    // current tab is still allowed for the new baby.
                                    findEnabled = moduleStatusHelper.isMenuEnabled(
                                            info.getModule_status(), selectedTab);
                                }
                            }
                        }
                        if (badgeCounter != null) {
                            // The old baby's counts are cleared before the new fetch, so stale
                            // badges are not shown for the new baby.
                            badgeCounter.clearBadge();
                            badgeCounter.fetchBadge();
                        }
                        if (needShowBabyNews) {
                            if (currentFragment != null && currentFragment instanceof BabyNewsFragment
                                    && currentFragment.isAdded()) {
                                if (slidingMenu.isMenuShowing()) {
                                    slidingMenu.showContent();
                                }
                                currentFragment.needRefreshUI();
                            }
                            else {
                                // defaultTab moves too, so the back key returns to the new baby's
                                // first tab.
                                selectedTab = defaultTab = R.string.c_menu_ui_1;
                                if (slidingMenu.isMenuShowing()) {
                                    slidingMenu.showContent();
                                }
                                else {
                                    showCurrentFragment();
                                }
                            }
                        }
                        else {
                            if (findEnabled && currentFragment != null && currentFragment.isAdded()) {
                                if (slidingMenu.isMenuShowing()) {
                                    slidingMenu.showContent();
                                }
                                currentFragment.needRefreshUI();
                            }
                            else {
                                // If the rebuilt menu is empty, selectedTab and defaultTab keep
                                // their old values.
                                if (moduleStatusHelper != null
                                        && moduleStatusHelper.getMenuItems().size() > 0) {
                                    selectedTab = defaultTab = moduleStatusHelper.getMenuItems()
                                            .get(0).getTitle();
                                }
                                if (slidingMenu.isMenuShowing()) {
                                    slidingMenu.showContent();
                                }
                                else {
                                    showCurrentFragment();
                                }
                            }
                        }
                        if (slidingMenuAdapter != null) {
                            slidingMenuAdapter.setItemSelectedAt(selectedTab);
                        }
                    }
                    // This is read even when the baby was switched, so one result can trigger both
                    // refreshes.
                    boolean isEditBabyInfo = data.getBooleanExtra(
                            "INTENT_EXTRA_KEY_CHANGE_AVATAR", false);
                    if (isEditBabyInfo) {
                        if (LogUtils.DEBUG) {
                            LogUtils.d(TAG, "baby info or parent info changed=====>");
                        }
                        refreshBabyInfo();
                    }
                }
                break;
            case 228:
                if (data != null) {
                    ArrayList<String> ids = data
                            .getStringArrayListExtra("INTENT_EXTRA_KEY_DATA");
                    // The ids are applied only when the family-activities fragment is still the
                    // one showing.
                    if (ids != null && ids.size() > 0 && currentFragment instanceof FamilyActivitiesFragment) {
                        ((FamilyActivitiesFragment) currentFragment).updateJoinedStatus(ids);
                    }
                }
                break;

            case 236:
                if ((resultCode == MainActivity.RESULT_OK)
                        && (requestCode == 236) && data != null) {
                    long dateTime = data.getLongExtra("INTENT_EXTRA_KEY_DATA", -1);
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, "dateTime=====>" + dateTime);
                    }
                    if (dateTime > 0) {
                        // Only a positive timestamp is passed on. A missing extra gives -1 and is
                        // ignored.
                        if (currentFragment instanceof BabyCurriculumFragmentMain) {
                            ((BabyCurriculumFragmentMain) currentFragment).setTimestamp(dateTime);

                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK && requestCode == 219) {
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "baby info or parent info changed=====>");
            }
            refreshBabyInfo();
        }
    }

    private void initSlidingMenu(int menuNormalBgDrawable, int menuSelectedBgDrawable,
            int menuIconColors) {
        menuListView.setOnItemClickListener(new MainMenuItemClickListener(this));
        BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (info != null) {
            // Without baby info the menu is not built here, so the item list may be empty.
            moduleStatusHelper.buildMenu(info.getKindergarten_id(), info.getModule_status());
        }
        slidingMenuAdapter = new SlidingMenuViewAdapter(menuNormalBgDrawable,
                menuSelectedBgDrawable, menuIconColors, moduleStatusHelper.getMenuItems(),
                badgeCounter);
        if (moduleStatusHelper.getMenuItems().size() > 0) {
            // The first menu item becomes both the shown tab and the tab the back key returns to.
            selectedTab = defaultTab = moduleStatusHelper.getMenuItems().get(0).getTitle();
            slidingMenuAdapter.setItemSelectedAt(selectedTab);
            menuListView.setAdapter(slidingMenuAdapter);
            showCurrentFragment();
        }
        else {
            // With no menu items, selectedTab stays 0, no fragment is created, and the title falls
            // back to the app name.
            titleTextView.setText(R.string.app_name);
            menuListView.setAdapter(slidingMenuAdapter);
        }
    }

    int courseClickCount = 0;

    final void showCurrentFragment() {
        // currentTabId is updated only after a fragment is committed, so reselecting the showing
        // tab is a no-op.
        if (currentTabId == selectedTab) {
            LogUtils.d(TAG, "点击了同一个=====>");
            return;
        }
        // Listeners are removed before the radio texts change so that setting them fires no tab
        // callbacks.
        leftRadioButton.setOnCheckedChangeListener(null);
        rightRadioButton.setOnCheckedChangeListener(null);
        currentFragment = null;
        // selectedTab is a string resource id. It serves as the title, the switch key and the
        // fragment tag.
        titleTextView.setText(selectedTab);
        switch (selectedTab) {
        case R.string.c_menu_ui_1:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.VISIBLE, R.drawable.selector_btn_photos, 0);
            currentFragment = new BabyNewsFragment();
            currentFragment.setFragmentResultListener(this);
            // Badge data is passed to the new fragment before it is committed, with false so no
            // badge flag is removed.
            refreshFragmentData(false);
            break;
        case R.string.c_menu_ui_2a:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.VISIBLE, R.drawable.s1_btn_curriculum, R.string.c_menu_ui_12);
            currentFragment = new BabyCurriculumFragmentMain();
            break;
        case R.string.c_menu_ui_3a:
            setTopBarTexts(View.VISIBLE, R.string.c_food_ui_1, R.string.c_dayRPT_ui_1);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new RecipeAndDayCommentManager();
            break;
        case R.string.c_menu_ui_4:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new HomeWorkFragment();
            break;
        case R.string.c_menu_ui_6:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new ChatFragment();
            break;
        case R.string.c_menu_ui_7:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.VISIBLE, 0, R.string.c_activity_ui_5);
            currentFragment = new FamilyActivitiesFragment();
            break;
        case R.string.c_menu_ui_8:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new MonitorListFragment();
            break;
        case R.string.c_menu_ui_5:
        case R.string.c_menu_ui_9:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new NurseryDynamicFragment();
            refreshFragmentData(false);
            break;
        case R.string.c_menu_ui_10:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new AssociateSchoolFragment();
            break;
        case R.string.c_menu_ui_11:
            setTopBarTexts(View.GONE, 0, 0);
            if (courseClickCount > 1) {
                setTopRightButton(View.VISIBLE, 0, R.string.c_course_ui_6);
            }
            else {
                setTopRightButton(View.GONE, 0, 0);
            }
            currentFragment = new CourseListFragmentMain();
            break;
        case R.string.c_food_ui_1:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new BabyRecipeFragment();
            break;
        case R.string.c_signin_ui_1:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new BabySigninFragment();
            break;
        case R.string.c_dayRPT_ui_1:
            setTopBarTexts(View.GONE, 0, 0);
            setTopRightButton(View.GONE, 0, 0);
            currentFragment = new BabyDayCommentFragmentNew();
            break;
        }
        // If selectedTab matches no case, the old fragment stays in the container and currentTabId
        // is unchanged.
        if (currentFragment != null) {
            // Each new fragment gets the activity's current stopped flag, so it matches fragments
            // created earlier.
            currentFragment.setActivityStatus(isActivityStopped);
            currentFragment.setFragmentCallbackListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fl, currentFragment, getString(selectedTab)).commit();
            currentTabId = selectedTab;
        }
    }

    @SuppressWarnings("deprecation")
    private void setTopBarTexts(int visible, int textLeft, int textRight) {
        // When the two-tab group shows, the title is cleared and the group's badges are refreshed
        // for the current tab.
        if (visible == View.VISIBLE) {
            leftRadioButton.setText(textLeft);
            rightRadioButton.setText(textRight);
            tabRadioGroup.setVisibility(View.VISIBLE);
            titleTextView.setText(null);
            updateTabBadges();
        }
        else {
            leftRadioButton.setText(null);
            rightRadioButton.setText(null);
            tabRadioGroup.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    private void setTopRightButton(int visible, int textLeftDrawableId, int textId) {
        // An id of 0 means "none" for both the text and the drawable.
        if (textId > 0) {
            rightTextView.setText(textId);
        }
        else {
            rightTextView.setText(null);
        }
        if (textLeftDrawableId > 0) {
            Drawable drawableLeft = getResources().getDrawable(textLeftDrawableId);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set from the
            // drawable's minimum size. The drawable goes in the right slot.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            rightTextView.setCompoundDrawables(null, null, drawableLeft, null);
        }
        else {
            rightTextView.setCompoundDrawables(null, null, null, null);
        }
        // The click listener is attached only while the button is visible, so a hidden button
        // cannot trigger onClick.
        if (visible == View.VISIBLE) {
            rightTextView.setOnClickListener(this);
            rightTextView.setVisibility(View.VISIBLE);
        }
        else {
            rightTextView.setOnClickListener(null);
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The header views are looked up lazily, so this works both from initView and from later
     * result callbacks.
     */
    private void refreshBabyInfo() {
        if (avatarImageView == null) {
            avatarImageView = (ImageView) findViewById(R.id.main_sliding_menu_iv_avatar);
        }
        if (babyNameTextView == null) {
            babyNameTextView = (TextView) findViewById(R.id.main_sliding_menu_tv_name);
        }
        if (babyAgeTextView == null) {
            babyAgeTextView = (TextView) findViewById(R.id.main_sliding_menu_tv_age);
        }
        if (schoolTextView == null) {
            schoolTextView = (TextView) findViewById(R.id.main_sliding_menu_tv_school);
        }
        if (classTextView == null) {
            classTextView = (TextView) findViewById(R.id.main_sliding_menu_tv_class);
        }
        BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        // When baby info is null, the header keeps whatever it showed before.
        if (info != null) {
            if (!StringUtils.isEmpty(info.getBaby_name())) {
                // A length of 3 gives 20sp, 4 or 5 gives 18sp, and 6 or more gives 16sp. An empty
                // or null name uses 18sp.
                int nameLength = info.getBaby_name().length();
                if (nameLength < 4) {
                    babyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                else if (nameLength > 5) {
                    babyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                else {
                    babyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }
            else {
                babyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            babyNameTextView.setText(info.getBaby_name());
            babyAgeTextView.setText(info.getBaby_birth_desc());
            List<ClassInfo> classInfos = info.getClassGroup();
            String classesString = null;
            if (classInfos != null && classInfos.size() > 0) {
                StringBuilder classesStringBuilder = new StringBuilder();
                for (ClassInfo classInfo : classInfos) {
                    // Each title is prefixed with a comma and the first char is dropped: titles A
                    // and B give ",A,B", which becomes "A,B".
                    classesStringBuilder.append(",").append(classInfo.getTitle());
                }
                classesString = classesStringBuilder.substring(1);
            }
            schoolTextView.setText(info.getKindergarten_name());
            // With no classes, classesString is null and the class text is cleared.
            classTextView.setText(classesString);
            if (!StringUtils.isEmpty(info.getBaby_thumb())) {
                ImageLoader.getInstance().displayImage(
                        StringUtils.makeToUpyunKey_thumb(info.getBaby_thumb(), "!t150"),
                        avatarImageView, ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
            }
            else {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.avatar_default_baby, avatarImageView,
                        ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed. The order is: sliding menu, then the fragment's own
        // handling, then a return to the default tab, then exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            }
            else if (!(currentFragment != null && currentFragment.onKeyDown(keyCode, event))) {
                // Leaving a non-default tab moves back to the default tab instead of counting
                // toward exit.
                if (selectedTab != defaultTab) {
                    selectedTab = defaultTab;
                    if (slidingMenuAdapter != null) {
                        slidingMenuAdapter.setItemSelectedAt(selectedTab);
                    }
                    showCurrentFragment();
                }
                else {
                    handleBackPress();
                }
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // First press shows a hint and schedules a reset; a second press exits the app.
    private void handleBackPress() {
        // Post-increment: press 0 shows the hint and press 1 exits. Any later press before the
        // counter resets does nothing.
        switch (backPressCount++) {
        case 0:
            ToastUtils.showShortToast(this, getString(R.string.c_msg_20));
            // A new Timer is created for each first press, with a 3000 ms delay.
            new Timer().schedule(new ExitResetTimerTask(this), 3000);
            break;
        case 1:
            AppManager.getAppManager().AppExit(this);
            ComponentHolder.getComponent().getAccountService().clearCallbacks();
            ImageLoader.getInstance().clearMemoryCache();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored activity is treated as stopped until onResume clears the flag.
        isActivityStopped = true;
        if (currentFragment != null) {
            currentFragment.setActivityStatus(isActivityStopped);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is set before super saves state, so the fragment knows about it before any
        // later transaction.
        isActivityStopped = true;
        if (currentFragment != null) {
            currentFragment.setActivityStatus(isActivityStopped);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before super.onResume, so resumed fragments see the activity as
        // running.
        isActivityStopped = false;
        if (currentFragment != null) {
            currentFragment.setActivityStatus(isActivityStopped);
        }
        super.onResume();
    }

    @Override
    public void finish() {
        isActivityStopped = true;
        if (currentFragment != null) {
            currentFragment.setActivityStatus(isActivityStopped);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Fields are set to null after release so later callbacks skip them through their null
        // checks.
        if (badgeCounter != null) {
            badgeCounter.release();
            badgeCounter = null;
        }
        if (slidingMenuAdapter != null) {
            slidingMenuAdapter.onDestroy();
            slidingMenuAdapter = null;
        }
        if (clientInfoHelper != null) {
            clientInfoHelper.release();
            clientInfoHelper = null;
        }
        unregisterLoginReceiver();
        super.onDestroy();
    }

    ConfirmDialog loginErrorDialog;

    private void registerLoginReceiver() {
        loginErrorReceiver = new LoginErrorReceiver();
        IntentFilter filter = new IntentFilter("cc.kind.child.error.login");
        // Registration and unregistration both use the application context, so they reach the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(
                loginErrorReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        if (loginErrorReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(
                    loginErrorReceiver);
        }
    }

    ConfirmDialog addSchoolDialog;

    void logout(Context context)
    {
        ComponentHolder.getComponent().getAccountService().logout();
        AppManager.getAppManager().finishAllActivity(MainActivity.class);
        Intent intent = new Intent(context, LoginActivity.class);
        // The context may come from a broadcast receiver, not an Activity, and starting an
        // activity from one requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.translate_bottom_out);
    }

    private void showLoginErrorDialog(String message)
    {
        // One dialog instance is reused, and its settings are reapplied on every show.
        if (loginErrorDialog == null)
        {
            loginErrorDialog = new ConfirmDialog(this, R.style.dialog_untran);
        }
        loginErrorDialog.withTitle(R.string.c_general_ui_1)
                .withMessage(message)
                .cancelableOnTouchOutside(false)
                .cancelable(false)
                .withEffect(DialogAnimation.SlideBottom)
                .withDuration(300)
                .withButtonText(R.string.c_general_ui_83)
                .setCustomView(R.layout.custom_view, this).setButtonClick(new MainExitClickListener(this));
        // The show is guarded by isFinishing and wrapped in try/catch, because showing a dialog on
        // a window that is going away can throw.
        if (!isFinishing())
        {
            try
            {
                loginErrorDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void showAddSchoolDialog()
    {
        // The add-school dialog, unlike the login-error dialog, can be dismissed with the back
        // key.
        if (addSchoolDialog == null)
        {
            addSchoolDialog = new ConfirmDialog(this, R.style.dialog_untran);
        }
        addSchoolDialog.withTitle(R.string.c_addSchool_ui_1)
                .withMessage(getString(R.string.c_addSchool_ui_6))
                .cancelableOnTouchOutside(false)
                .cancelable(true)
                .withEffect(DialogAnimation.SlideBottom)
                .withDuration(300)
                .withButtonText(R.string.c_general_ui_83)
                .setCustomView(R.layout.custom_view, this)
                .setButtonClick(new MainMenuDefaultClickListener(this));
        if (!isFinishing())
        {
            try
            {
                addSchoolDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    class LoginErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the activity is alive, the error is shown in a dialog. When it is finishing,
            // logout runs at once with no dialog.
            if (!isFinishing()) {
                String message = intent.getStringExtra("KEY_MSG");
                // An empty or missing message falls back to a stock login error text.
                if (StringUtils.isEmpty(message)) {
                    message = context.getString(R.string.c_login_msg_5);
                }
                showLoginErrorDialog(message);
            }
            else {
                logout(context);
            }
        }
    }
}
