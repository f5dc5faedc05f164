/*
 * Hosts two child fragments, the baby's curriculum and the sign-in list, and switches between them
 * with two radio buttons in the activity's top bar. Each child is created on the first check of
 * its button, cached under the button id, and given this fragment as its callback listener.
 * switchFragment hides the current child and adds or shows the target in common_view_fl_root.
 * needRefreshUI forwards to the visible child and sets needRefresh for a cached child that is
 * shown again. onDestroyView removes the cached children unless the activity is finishing.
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
 * 宝宝课程和签到列表容器
 */
public class CurriculumAndSigninManager extends BaseHomeFragment  implements CompoundButton.OnCheckedChangeListener {
    private RadioButton leftRadio;
    private RadioButton rightRadio;
	//当前展现出来的Fragment
    private BaseHomeFragment currentFragment;
	//宝宝签到Fragment缓存
    private SparseArray<BaseHomeFragment> fragmentCache = new SparseArray<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_view_fl, null);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void needRefreshUI() {
		needRefresh = true;
		if (currentFragment != null)
			currentFragment.needRefreshUI();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The radio buttons are found in the activity, not in this fragment's own view.
		leftRadio = (RadioButton)activity.findViewById(R.id.common_view_top_rb_left);
		rightRadio = (RadioButton)activity.findViewById(R.id.common_view_top_rb_right);
		// Both buttons are cleared before the listeners are attached. Checking the left one
		// afterwards then fires onCheckedChanged and shows the curriculum child.
		leftRadio.setChecked(false);
		rightRadio.setChecked(false);
		//设置选中状态变化监听器
		leftRadio.setOnCheckedChangeListener(this);
		rightRadio.setOnCheckedChangeListener(this);
		//默认选中左边
		leftRadio.setChecked(true);
	}
	//对左右radio有监听
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Events where a button becomes unchecked are ignored. Checking one button unchecks the
		// other, which calls back here with false.
		if (isChecked) {
			BaseHomeFragment temp = fragmentCache.get(compoundButton.getId());
			switch (compoundButton.getId()) {
				//能在缓存中拿到就拿，拿不到就新建
				case R.id.common_view_top_rb_left:
					//取消右边的选中
					rightRadio.setChecked(false);
					if (temp == null){
						temp = new BabyCurriculumFragment();
						//新建的fragment加入到缓存当中
						temp.setFragmentCallbackListener(this);
						fragmentCache.put(compoundButton.getId(), temp);
					}
					break;
				case R.id.common_view_top_rb_right:
					//取消左边的选中
					leftRadio.setChecked(false);
					if (temp == null) {
						temp = new BabySigninFragment();
						temp.setFragmentCallbackListener(this);
						fragmentCache.put(compoundButton.getId(), temp);
					}
					break;
				default:
					break;
			}
			if (temp != null) {
				//切换显示的Fragment
                switchFragment(currentFragment, temp);
			}
		}
	}
	//切换显示的Fragment
    public void switchFragment(BaseHomeFragment from, BaseHomeFragment to) {
        // Re-selecting the visible child does nothing.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            // 先判断是否被add过
            if (!to.isAdded()) {
                // 隐藏正在展现的Fragment
                if (from != null) {
                    fm.hide(from).add(R.id.common_view_fl_root, to).commit();
                } else {
                    fm.add(R.id.common_view_fl_root, to).commit();
                }
            } else {
                fm.hide(from).show(to).commit();
                if (needRefresh) {
                    needRefresh = false;
                    currentFragment.needRefreshUI();
                }
            }
        }
    }

	//fragment销毁，释放缓存
    @Override
    public void onDestroyView() {
        if (fragmentCache != null) {
			//缓存中有数据
            if (fragmentCache.size() > 0) {
				//Activity没有结束
                if (!ActivityIsFinished()){
					//缓存中的Fragment对象数组
                    Fragment[] fragments = new Fragment[fragmentCache.size()];
					//收集缓存中的Fragment
                    for (int i = 0; i < fragmentCache.size(); i++)
                        fragments[i] = fragmentCache.get(fragmentCache.keyAt(i));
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
