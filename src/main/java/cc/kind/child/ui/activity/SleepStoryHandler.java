/*
 * Handler that appends each SleepStory sent in a message with what == 1 to the activity's list. It
 * creates the SleepStoryAdapter for the first story and afterwards only notifies it.
 */
package cc.kind.child.ui.activity;

import android.os.Handler;
import android.os.Message;

import cc.kind.child.adapter.SleepStoryAdapter;
import cc.kind.child.bean.SleepStory;

class SleepStoryHandler extends Handler {

    final SleepStoryActivity activity;

    SleepStoryHandler(SleepStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes and payloads that are not SleepStory objects are ignored.
        if (msg != null && msg.what == 1) {
            if (msg.obj != null && msg.obj instanceof SleepStory) {
                SleepStory story = (SleepStory) msg.obj;
                activity.sleepStories.add(story);
                // The adapter wraps the same sleepStories list, so later additions only need a
                // change notification.
                if (activity.adapter == null) {
                    activity.adapter = new SleepStoryAdapter(activity.sleepStories);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
