/*
 * Reacts to a compound button toggle on UniversalActivity by storing the new checked state, then
 * either refreshing the push alias and tags when checked or resetting the alias when unchecked.
 */
package cc.kind.child.ui.activity;

import android.widget.CompoundButton;

import cc.kind.child.babynews.JPushUtil;

class AcceptMsgCheckListener implements CompoundButton.OnCheckedChangeListener {

    final UniversalActivity activity;

    AcceptMsgCheckListener(UniversalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.sp.commit("ACCEPT_MSG", isChecked);
        if (isChecked) {
            // Both branches pass the application context, so no activity reference is handed to
            // the push helper.
            JPushUtil.refreshAliasAndTags(activity.getApplicationContext());
        } else {
            JPushUtil.resetAlias(activity.getApplicationContext());
        }
    }
}
