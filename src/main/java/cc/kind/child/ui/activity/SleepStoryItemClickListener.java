/*
 * Opens the tapped sleep story in BaseWebActivityNew with a left-in, right-out transition. Its url
 * and a title are passed as extras. A story without a url shows a long c_discover_msg_1 toast
 * instead.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.SleepStory;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class SleepStoryItemClickListener implements AdapterView.OnItemClickListener {

    final SleepStoryActivity activity;

    SleepStoryItemClickListener(SleepStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is read back from the list view, and anything that is not a SleepStory,
        // including null, is ignored.
        Object item = activity.listView.getItemAtPosition(position);
        if (item != null && item instanceof SleepStory) {
            SleepStory story = (SleepStory) item;
            if (!StringUtils.isEmpty(story.getUrl())) {
                Intent intent = new Intent(activity.activity, BaseWebActivityNew.class);
                intent.putExtra("url", story.getUrl());
                // The title is the same c_discover_ui_2 string for every story, not the story's
                // own name.
                intent.putExtra(
                        "title",
                        activity.getString(R.string.c_discover_ui_2));
                IntentUtils.startActivity(activity.activity, intent,
                        TransitionType.TYPE_LEFT_IN_RIGHT_OUT);
            } else {
                ToastUtils.showLongToast(activity.activity,
                        R.string.c_discover_msg_1);
            }
        }
    }
}
