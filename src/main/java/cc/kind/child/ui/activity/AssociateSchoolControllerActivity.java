/*
 * Hosts the school-association flow inside one container, starting with AssociateSchoolFragment.
 * It tracks the fragment back stack through onBackStackChanged. The top-left control steps back
 * one fragment while more than one is stacked, and closes the activity otherwise. The activity
 * also finishes by itself once the back stack empties.
 */
package cc.kind.child.ui.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.AssociateSchoolFragment;

/**
 * 家长关联学校控制器总的Fragment
 *
 * @class AssociateSchoolControllerActivity.java
 */
public class AssociateSchoolControllerActivity extends BaseSwipeBackFragmentActivity implements
        FragmentManager.OnBackStackChangedListener, View.OnClickListener {
    /**
     * This value is only updated in onBackStackChanged. It stays 0 until the first back-stack
     * change, and until then the top-left control finishes the activity.
     */
    private int backStackCount;

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.common_view_fragment_activity);
        initTopTitle(R.string.c_addSchool_ui_1);
        initTopLeftView(this);
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left:
                // With 2 entries, a tap pops to 1. With 1 entry, the activity is finished instead
                // of popping.
                if (backStackCount > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
    	super.setListener();
        // Without this registration backStackCount would never change from 0.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void fillData() {
    	super.fillData();
        addFragment(R.id.common_view_fl_root, new AssociateSchoolFragment(), true, null, null);
    }

    @Override
    public void onBackStackChanged() {
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {

        } else {
            // Reaching zero entries, for example after the system back pops the last fragment,
            // closes the activity.
            finish();
        }
    }

}
