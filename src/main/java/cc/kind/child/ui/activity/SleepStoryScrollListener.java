/*
 * Loads ten more days of sleep stories when the list comes to rest with its last story visible and
 * no loading thread is running.
 */
package cc.kind.child.ui.activity;

import android.widget.AbsListView;

class SleepStoryScrollListener implements AbsListView.OnScrollListener {

    final SleepStoryActivity activity;

    SleepStoryScrollListener(SleepStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All three conditions must hold. With 20 stories, stopping with position 19 visible while
        // loadingThreads is empty calls loadDays(10). A scroll still in motion or a running load
        // does not.
        if (activity.listView.getLastVisiblePosition() == activity.sleepStories.size() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.loadingThreads.size() <= 0) {
            activity.loadDays(10);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

}
