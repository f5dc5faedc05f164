/*
 * Handles taps in SelectLocalVideoActivity's video grid: position 0 opens the camera to record a
 * clip, and other positions toggle that video in selectedVideos, up to maxCount. The check mark is
 * updated through the row's ViewHolder when it has one; otherwise the whole adapter is refreshed.
 * The bottom buttons are updated after each toggle.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.VideoSelectAdapter;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.util.ToastUtils;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final SelectLocalVideoActivity activity;

    VideoItemClickListener(SelectLocalVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the placeholder that LoadVideoListTask puts first. Recording is limited to
        // 60 seconds, quality 0 is MediaStore's low-quality setting, and the recording comes back
        // to the activity with request code 235.
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);  //seconds
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            activity.startActivityForResult(intent, 235);
        } else if (position >= 1 && position < activity.videos.size()) {
            VideoInfo videoInfo = activity.videos.get(position);
            // Membership is tested with contains, so it depends on how VideoInfo defines equality.
            if (activity.selectedVideos.contains(videoInfo)) {
                activity.selectedVideos.remove(videoInfo);
                Object tag = view.getTag();
                if (tag != null && tag instanceof VideoSelectAdapter.ViewHolder) {
                    VideoSelectAdapter.ViewHolder holder = (VideoSelectAdapter.ViewHolder) tag;
                    holder.flag.setVisibility(View.GONE);
                } else if (activity.videoAdapter != null) {
                    activity.videoAdapter.notifyDataSetChanged();
                }
            } else {
                // At the limit, a toast names maxCount and nothing changes; with maxCount 1 and
                // one video picked, a second pick is refused until the first is deselected.
                if (activity.selectedVideos.size() >= activity.maxCount) {
                    ToastUtils.showShortToast(String.format(
                            activity.getString(R.string.c_video_msg_1), activity.maxCount));
                    return;
                }
                activity.selectedVideos.add(videoInfo);
                Object tag = view.getTag();
                if (tag != null && tag instanceof VideoSelectAdapter.ViewHolder) {
                    VideoSelectAdapter.ViewHolder holder = (VideoSelectAdapter.ViewHolder) tag;
                    holder.flag.setVisibility(View.VISIBLE);
                } else if (activity.videoAdapter != null) {
                    activity.videoAdapter.notifyDataSetChanged();
                }
            }
            // Not reached when the limit refused the tap, since that branch returns early.
            activity.updateBottomButtons();
        }
    }
}
