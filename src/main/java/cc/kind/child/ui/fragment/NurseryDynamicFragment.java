package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.ListPageType;
import cc.kind.child.babynews.MenuManager;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.ui.base.BaseHomeFragment;

/**
 * 园所动态：首页、新闻、通知、关于我们四个标签，新闻和通知带未读标记
 */
public class NurseryDynamicFragment extends BaseHomeFragment implements View.OnClickListener {

    private final NurseryDynamicHandler handler = new NurseryDynamicHandler(this);
    private ModelBadge badge;
    private TextView[] tabs;
    private View newsBadgeView;
    private View noticeBadgeView;
    private int currentTab = -1;
    private BaseHomeFragment tabFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nursery_dynamic, null);
    }

    @Override
    protected void initView() {
        View view = getView();
        tabs = new TextView[]{(TextView) view.findViewById(R.id.nursery_dynamic_tv_first),
                (TextView) view.findViewById(R.id.nursery_dynamic_tv_news),
                (TextView) view.findViewById(R.id.nursery_dynamic_tv_notice),
                (TextView) view.findViewById(R.id.nursery_dynamic_tv_about)};
        newsBadgeView = view.findViewById(R.id.nursery_dynamic_view_newsBadge);
        noticeBadgeView = view.findViewById(R.id.nursery_dynamic_view_noticeBadge);
    }

    @Override
    protected void setListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void fillData() {
        setBadge(badge, true);
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.s1_color_blue : R.color.TextColorGray));
        }
        switch (index) {
            case 0:
                tabFragment = new NurseryFirstPageFragment();
                break;
            case 1:
                tabFragment = new NurseryNewsFragment();
                break;
            case 2:
                tabFragment = new NurseryNotificationFragment();
                break;
            default:
                tabFragment = new NurseryAboutUsFragment();
                break;
        }
        tabFragment.setFragmentCallbackListener(this);
        commitFragment(R.id.nursery_dynamic_fl, tabFragment);
    }

    /**
     * The badge is kept even before the views exist; fillData shows it. Later calls redraw the
     * dots only when needRemoveBadgeFlag is set.
     */
    public void setBadge(ModelBadge badge, boolean needRemoveBadgeFlag) {
        this.badge = badge;
        if (badge != null && needRemoveBadgeFlag) {
            handler.obtainMessage(MenuManager.MODULE_NEWS, badge.getUnreadNews(), 0).sendToTarget();
            handler.obtainMessage(MenuManager.MODULE_NOTICE, badge.getUnreadNotice(), 0).sendToTarget();
        }
    }

    /** Shows or hides the dot of a module (MenuManager.MODULE_NEWS or MODULE_NOTICE). */
    void showBadge(int module, int count) {
        View dot = module == MenuManager.MODULE_NEWS ? newsBadgeView : noticeBadgeView;
        if (dot != null && isAdded()) {
            dot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** A tab's list read its newest items: its dot goes and the main screen clears the module's count. */
    @Override
    public void onFragmentCallBack(Object... params) {
        if (params != null && params.length > 0 && params[0] instanceof Integer) {
            int type = (Integer) params[0];
            int module = type == ListPageType.TYPE_NURSERY_NEWS.getTypeCode() ? MenuManager.MODULE_NEWS
                    : type == ListPageType.TYPE_NURSERY_NOTIFICATION.getTypeCode() ? MenuManager.MODULE_NOTICE : -1;
            if (module != -1) {
                showBadge(module, 0);
                super.onFragmentCallBack(module);
            }
        }
    }

    @Override
    public void needRefreshUI() {
        if (tabFragment != null && tabFragment.isAdded()) {
            tabFragment.needRefreshUI();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        // The tab lives in the activity's fragment manager; it goes with this view.
        if (!ActivityIsFinished()) {
            removeFragmentAllowingStateLoss(tabFragment);
        }
        super.onDestroyView();
    }
}
