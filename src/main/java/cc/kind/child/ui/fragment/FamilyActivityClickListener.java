/*
 * Opens the detail screen for a tapped family activity with request code 216, after recording the
 * tapped view and its adapter index in the fragment.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.ui.activity.FamilyActivitiesDetailActivity;

class FamilyActivityClickListener implements AdapterView.OnItemClickListener {
	final FamilyActivitiesFragment fragment;

	FamilyActivityClickListener(FamilyActivitiesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.mAdapter != null) {
			// 记录view
			fragment.selectedView = view;
			// Header rows are subtracted, so with one header list position 1 becomes index 0;
			// selectedView and selectedPosition are stored even when no data is found at that
			// index.
			fragment.selectedPosition = position - fragment.mListView
					.getHeaderViewsCount();

			FamilyActivities bean = (FamilyActivities) fragment.mAdapter
					.getDataAtPosition(fragment.selectedPosition);
			if (bean != null) {
				Intent intent = new Intent(fragment.activity,
						FamilyActivitiesDetailActivity.class);
				intent.putExtra("INTENT_EXTRA_KEY_DATA", bean);
				intent.putExtra("title",
						fragment.activity
								.getString(R.string.c_activity_ui_6));
				fragment.startActivityForResult(intent,
						216);
				// The slide-in animation is applied right after starting so it replaces the
				// default transition.
				fragment.activity.overridePendingTransition(R.anim.push_left_in,
						0);
			}
		}
	}
}
