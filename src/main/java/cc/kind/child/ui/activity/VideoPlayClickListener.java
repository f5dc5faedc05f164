/*
 * Starts video playback and prefers a cached copy. For an http URL it looks for a file named with
 * the URL's MD5 plus ".mp4" in the VideoCaches cache directory and, if the file exists, switches
 * videoUrl to its local path.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;

import java.io.File;

class VideoPlayClickListener implements View.OnClickListener {

    final VideoPlayerActivityNew activity;

    VideoPlayClickListener(VideoPlayerActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isEmpty(activity.videoUrl) && activity.videoUrl.startsWith("http://")) {
            File mp4File = new File(SDcardUtils.getCachePath(activity, "/VideoCaches"),
                    MD5Utils.md5(activity.videoUrl)+".mp4");
            if (mp4File != null && mp4File.exists()) {
                LogUtils.d(activity.TAG, "视频已经存在播放本地----->");
                // videoUrl is overwritten, so later clicks go straight to the local file.
                activity.videoUrl = mp4File.getAbsolutePath();
            }
        }

        // Remaining http URLs are converted with makeToUpyunKey and passed with false, while local
        // paths are passed unchanged with true.
        if (activity.videoUrl.startsWith("http://")) {
            activity.startPlayback(StringUtils.makeToUpyunKey(activity.videoUrl), false);
        } else {
            activity.startPlayback(activity.videoUrl, true);
        }
    }

}
