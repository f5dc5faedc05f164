/*
 * Background task that builds SelectLocalVideoActivity's video list and grid. onPreExecute shows
 * the loading dialog, and loadVideos collects videos off the UI thread into this task's own list.
 * applyVideoAdapter then hands that list to the activity and installs a VideoSelectAdapter with
 * items sized to the screen width. Index 0 of the list is a placeholder VideoInfo whose path is a
 * label string.
 */
package cc.kind.child.ui.activity;

import android.util.DisplayMetrics;

import cc.kind.child.R;
import cc.kind.child.VideoSelectAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.util.BaseTask;

import java.util.ArrayList;
import java.util.List;

class LoadVideoListTask extends BaseTask {
    private List<VideoInfo> videos = new ArrayList<VideoInfo>();
    final SelectLocalVideoActivity activity;

    LoadVideoListTask(SelectLocalVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadVideos();
    }

    @Override
    protected void onPostExecute(Object result) {
        applyVideoAdapter((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    protected Void loadVideos(Void... params) {
        // The placeholder goes in before collectVideos appends, so real videos start at index 1;
        // VideoItemClickListener treats position 0 as the record entry.
        VideoInfo video = new VideoInfo();
        video.path = activity.getString(R.string.c_general_ui_60);
        videos.add(video);

        SystemDao.collectVideos(activity.getApplicationContext(), videos);

        return null;
    }

    protected void applyVideoAdapter(Void result) {
        super.onPostExecute(result);
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }

        // The activity now holds this same list object, and the adapter below gets that reference
        // along with the activity's selectedVideos.
        activity.videos = videos;
        // apply video adapter;
        DisplayMetrics metrics = DisplayUtils
                .getDisplayMetrics(activity);
        // Same width rule as the picture grid: 4 dp per column plus 8 dp are removed from the
        // screen width, and the rest is split evenly across the columns with integer division.
        int space = DisplayUtils
                .dip2px(activity.getApplicationContext(),activity.getResources().getInteger(
                        R.integer.select_local_picture_num_columns) * 4)
                + DisplayUtils.dip2px(activity.getApplicationContext(),8);
        int itemWidth = (metrics.widthPixels - space)
                / activity.getResources().getInteger(R.integer.select_local_picture_num_columns);

        activity.videoAdapter = new VideoSelectAdapter(activity.videos, activity.selectedVideos, itemWidth);
        activity.gridView.setAdapter(activity.videoAdapter);
    }

}
