/*
 * Switches between a sign-in page and a day-comment page using two radio buttons in the activity's
 * top bar. It keeps one child fragment per button, cached by button id. Checking a button unchecks
 * the other, creates its fragment on first use, and hides the current fragment in favor of it. A
 * refresh request goes to the visible child at once and stays pending in needRefresh for the next
 * re-shown child. When the view is destroyed, the cached children are removed and the cache is
 * dropped.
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

public class SigninAndDayCommentManager extends BaseHomeFragment implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton leftButton;
	private RadioButton rightButton;
	private BaseHomeFragment currentFragment;
	private SparseArray<BaseHomeFragment> fragmentCache = new SparseArray<BaseHomeFragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_view_fl, null);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void needRefreshUI() {
		needRefresh = true;
		if (currentFragment != null) {
			currentFragment.needRefreshUI();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		leftButton = (RadioButton) activity
				.findViewById(R.id.common_view_top_rb_left);
		rightButton = (RadioButton) activity
				.findViewById(R.id.common_view_top_rb_right);

		// Both are unchecked before the listener is attached, so the later setChecked(true) on the
		// left button always fires it and adds the sign-in page.
		leftButton.setChecked(false);
		rightButton.setChecked(false);

		leftButton.setOnCheckedChangeListener(this);
		rightButton.setOnCheckedChangeListener(this);

		leftButton.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks from the paired button come back with isChecked false and are ignored.
		if (isChecked) {
			BaseHomeFragment tempFragment = fragmentCache.get(buttonView.getId());
			switch (buttonView.getId()) {
			case R.id.common_view_top_rb_left:
				rightButton.setChecked(false);
				if (tempFragment == null) {
					tempFragment = new BabySigninFragment();
					tempFragment.setFragmentCallbackListener(this);
					fragmentCache.put(buttonView.getId(), tempFragment);
				}
				break;
			case R.id.common_view_top_rb_right:
				leftButton.setChecked(false);
				if (tempFragment == null) {
					tempFragment = new BabyDayCommentFragmentNew();
					tempFragment.setFragmentCallbackListener(this);
					fragmentCache.put(buttonView.getId(), tempFragment);
				}
				break;
			}
			
			if (tempFragment != null) {
				switchFragment(currentFragment, tempFragment);
			}
		}
	}

	public void switchFragment(BaseHomeFragment from, BaseHomeFragment to) {
		// Selecting the page already shown does nothing. A first show adds the fragment, hiding
		// the previous one if any. A later show only swaps visibility and applies a pending
		// refresh once.
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) {
				if (from != null) {
					transaction.hide(from).add(R.id.common_view_fl_root, to)
							.commit();
				} else {
					transaction.add(R.id.common_view_fl_root, to).commit();
				}
			} else {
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
				// Children are removed only while the activity is still running; otherwise the
				// cache is just cleared.
				if (!ActivityIsFinished()) {
					Fragment[] removed = new Fragment[fragmentCache.size()];
					int k = 0;
					for (int i = 0; i < fragmentCache.size(); i++) {
						k = i;
						removed[k] = fragmentCache.get(fragmentCache.keyAt(i));
					}
					removeFragmentAllowingStateLoss(removed);
				}
				fragmentCache.clear();
			}
			fragmentCache = null;
		}
		currentFragment = null;
		super.onDestroyView();
	}
}
