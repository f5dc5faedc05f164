/*
 * Opens the detail screen for a tapped entry among joined family activities, saving its adapter
 * index in the fragment's position field.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.ui.activity.FamilyActivitiesDetailActivity;

class JoinedActivityClickListener implements AdapterView.OnItemClickListener {
	final FamilyActivitiesJoinedFragment fragment;

	JoinedActivityClickListener(FamilyActivitiesJoinedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.mAdapter != null) {
			// With one header row, list position 2 becomes index 1.
			fragment.position = position - fragment.mListView
					.getHeaderViewsCount();

			FamilyActivities bean = (FamilyActivities) fragment.mAdapter
					.getDataAtPosition(fragment.position);
			if (bean != null) {
				Intent intent = new Intent(fragment.activity,
						FamilyActivitiesDetailActivity.class);
				// The bean is marked joined with "Y" before it goes into the intent.
				bean.setJoined("Y");
				intent.putExtra("INTENT_EXTRA_KEY_DATA", bean);
				intent.putExtra("title",
						fragment.activity
								.getString(R.string.c_activity_ui_6));
				// Uses the same request code 216 as FamilyActivityClickListener.
				fragment.startActivityForResult(intent,
						216);
				fragment.activity.overridePendingTransition(R.anim.push_left_in,
						0);
			}
		}
	}
}
