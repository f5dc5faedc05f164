/*
 * Hosts FamilyActivitiesJoinedFragment in the shared fragment layout under a titled top bar whose
 * left view closes the screen. On finish it asks the fragment for the ids it removed. If there are
 * any, it returns them to the caller as RESULT_OK under "INTENT_EXTRA_KEY_DATA"; otherwise no
 * result is set.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.FamilyActivitiesJoinedFragment;

import java.util.ArrayList;

public class FamilyActivitiesJoinedActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	private FamilyActivitiesJoinedFragment joinedFragment;
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_common_fragment);
		
		TextView titleTV = (TextView)findViewById(R.id.common_view_top_tv_title);
		titleTV.setText(R.string.c_activity_ui_5);
		initTopLeftView(this);
		
		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	protected void fillData() {
		super.fillData();
		
		joinedFragment = new FamilyActivitiesJoinedFragment();
		// replace swaps out any fragment already in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_fl, joinedFragment).commit();
	}
	
	@Override
	public void finish() {
		// The fragment is null if finish runs before fillData, and then no result is set.
		if (joinedFragment != null) {
			ArrayList<String> removedIds = joinedFragment.getRemovedIds();
			if (removedIds != null && removedIds.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("INTENT_EXTRA_KEY_DATA", removedIds);
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}
}
