/*
 * Routes a click on the family activity detail screen according to the activity's join state and
 * type.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;

import cc.kind.child.application.TransitionType;
import cc.kind.child.util.IntentUtils;

class FamilyActivitiesDetailClickListener implements View.OnClickListener {
    final FamilyActivitiesDetailActivity activity;

    FamilyActivitiesDetailClickListener(final FamilyActivitiesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The order of checks matters: a "Y" joinedStatus loads detail data whatever the type;
        // otherwise type 2 loads comments; anything else opens the submit form with the activity
        // id, using request code 216.
        if ("Y".equals(activity.joinedStatus))
            activity.loadDetailData();
        else if (activity.activityType == 2)
            activity.loadCommentData();
        else {
            Intent intent = new Intent(activity,
                    FamilyActivitiesSubmitActivity.class);
            intent.putExtra("sportid", activity.activityId);
            IntentUtils.startActivityForResult(activity, intent,
                    216,
                    TransitionType.TYPE_LEFT_IN);
        }
    }

}
