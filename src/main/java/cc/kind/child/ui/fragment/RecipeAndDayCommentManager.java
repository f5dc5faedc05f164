/*
 * Hosts a recipe list and a day comment list as two child screens, switched by a pair of radio
 * buttons taken from the activity's top bar. The first check of a button creates its child, stores
 * it in a SparseArray under the button id and adds it to the container; afterwards switching is a
 * hide of the old child and a show of the new one. needRefreshUI passes a refresh to the visible
 * child straight away and keeps needRefresh set so a cached child shown again later refreshes too.
 * On view destruction the cached children are removed unless the activity is finishing.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cc.kind.child.R;
import cc.kind.child.ui.base.BaseHomeFragment;

/**
 * 名称: 菜谱和今日点评列表
 */
public class RecipeAndDayCommentManager extends BaseHomeFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * At most two entries, one per radio button id; released in onDestroyView.
     */
    private SparseArray<BaseHomeFragment> fragmentCache      = new SparseArray<>();
    private BaseHomeFragment              currentFragment;
    private RadioButton                   leftRadio;
    private RadioButton                   rightRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_fl, null);
    }

    @Override
    public void needRefreshUI() {
        // The flag stays true after the visible child is refreshed, so the hidden child, if
        // already added, is refreshed once when it is next shown.
        needRefresh = true;
        if (currentFragment != null) {
            currentFragment.needRefreshUI();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        leftRadio = (RadioButton) activity.findViewById(R.id.common_view_top_rb_left);
        rightRadio = (RadioButton) activity.findViewById(R.id.common_view_top_rb_right);
        // Unchecking both first makes the final setChecked(true) a real state change, so the
        // listener fires and the recipe child appears even if the left button kept its checked
        // state from an earlier view.
        leftRadio.setChecked(false);
        rightRadio.setChecked(false);
        leftRadio.setOnCheckedChangeListener(this);
        rightRadio.setOnCheckedChangeListener(this);
        leftRadio.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the check event matters; the uncheck caused by the setChecked(false) on the other
        // button returns here without effect.
        if (isChecked) {
            BaseHomeFragment fragment = fragmentCache.get(buttonView.getId());
            switch (buttonView.getId()) {
                case R.id.common_view_top_rb_left: {
                    rightRadio.setChecked(false);
                    // A cached child is reused, so its state survives tab switches.
                    if (fragment == null) {
                        fragment = new BabyRecipeFragment();
                        fragment.setFragmentCallbackListener(this);
                        fragmentCache.put(buttonView.getId(), fragment);
                    }
                    break;
                }
                case R.id.common_view_top_rb_right: {
                    leftRadio.setChecked(false);
                    if (fragment == null) {
                        fragment = new BabyDayCommentFragmentNew();
                        fragment.setFragmentCallbackListener(this);
                        fragmentCache.put(buttonView.getId(), fragment);
                    }
                    break;
                }
            }

            // Null only when the id matches neither button.
            if (fragment != null) {
                switchFragment(currentFragment, fragment);
            }

        }
    }

    public void switchFragment(BaseHomeFragment from, BaseHomeFragment to) {
        // Re-selecting the current child is a no-op.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The first appearance of a child adds it to common_view_fl_root and hides the
            // previous child when there was one; this path does not consume needRefresh.
            if (!to.isAdded()) {
                if (from != null) {
                    transaction.hide(from).add(R.id.common_view_fl_root, to).commit();
                }
                else {
                    transaction.add(R.id.common_view_fl_root, to).commit();
                }
            }
            else {
                // Showing an already-added child again consumes a pending refresh and resets the
                // flag to false.
                transaction.hide(from).show(to).commit();
                if (needRefresh) {
                    needRefresh = false;
                    currentFragment.needRefreshUI();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (fragmentCache != null) {
            if (fragmentCache.size() > 0) {
                // Removal through the fragment manager is skipped when the activity is finishing;
                // the cache is cleared in both cases.
                if (!ActivityIsFinished()) {
                    Fragment[] fragments = new Fragment[fragmentCache.size()];
                    for (int i = 0; i < fragmentCache.size(); i++) {
                        fragments[i] = fragmentCache.get(fragmentCache.keyAt(i));
                    }
                    removeFragmentAllowingStateLoss(fragments);
                }
                fragmentCache.clear();
            }
            fragmentCache = null;
        }
        currentFragment = null;
        super.onDestroyView();
    }
}
