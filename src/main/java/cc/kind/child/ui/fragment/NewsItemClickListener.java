/*
 * Handles taps in the baby news list. The first row after the headers opens the family invite
 * screen and clears the unread-parents badge; any other row opens that news item's detail.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.InviteFamilyActivity;
import cc.kind.child.util.SP;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final BabyNewsDataFragment fragment;

    NewsItemClickListener(BabyNewsDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are counted out, e.g. with one header a tap on list position 1 gives 0.
        position -= this.fragment.mListView.getHeaderViewsCount();
        if (position == 0) {
            // Clears the count in memory, on screen and in stored preferences under unreadParents.
            if ((this.fragment.badge != null) && (this.fragment.badge.getUnreadParents() > 0)) {
                this.fragment.badge.setUnreadParents(0);
                this.fragment.updateBadgeView();
                SP.getInstance(ComponentHolder.getComponent().getContext()).commit("unreadParents", Integer.valueOf(0));
            }
            Intent intent = new Intent(this.fragment.activity, InviteFamilyActivity.class);
            // Request code 219 marks the result from the invite screen.
            this.fragment.startActivityForResult(intent, 219);
            this.fragment.activity.overridePendingTransition(R.anim.translate_top_in, 0);
        } else {
            if (this.fragment.mAdapter == null)
                return;
            // The adapter is asked with the header-adjusted position, so index 0 of its data is
            // never reached from here.
            this.fragment.selectedNews = this.fragment.mAdapter.getDataAtPosition(position);
            if (this.fragment.selectedNews != null) {
                this.fragment.selectedNewsView = view;
                this.fragment.openNewsDetail(this.fragment.selectedNews);
            }
        }
    }
}
