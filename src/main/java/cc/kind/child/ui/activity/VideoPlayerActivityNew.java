package cc.kind.child.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.CYVideoView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoPlayerActivityNew extends BaseActivity implements MediaPlayer.OnErrorListener {

    public static final String EXTRA_VIDEO_URL = "videoUrl";
    CYVideoView videoView;
    String videoUrl;
    /**
     * Starts at 0, so the first onResume seeks to the start. It is set to -1 after each seek so
     * that later resumes only seek after a pause.
     */
    private int savedPosition;
    private Button promptButton;
    Button playButton;
    boolean playbackError;
    ProgressBar progressBar;
    String TAG = "<VideoPlayerActivity>";

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_videoplayer_new);
        videoView = (CYVideoView) findViewById(R.id.videoplayer_vv);
        promptButton = (Button) findViewById(R.id.videoplayer_btn_prompt);
        playButton = (Button) findViewById(R.id.videoplayer_btn_play);
        progressBar = (ProgressBar) findViewById(R.id.videoplayer_pb);
        return TransitionType.TYPE_NONE;
    }

    @Override
    protected void setListener() {
        playButton.setOnClickListener(new VideoPlayClickListener(this));
    }

    @Override
    protected void fillData() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("videoUrl");
        LogUtils.d(TAG, "videoUrl----->" + videoUrl);
        // With an empty URL no controller or listener is attached, and only the "video does not
        // exist" prompt is shown.
        if (!StringUtils.isEmpty(videoUrl)) {
            // Create media controller
            MediaController mc = new MediaController(this);
            videoView.setMediaController(mc);
            // Set the focus
            videoView.requestFocus();
            // 错误监听
            videoView.setOnErrorListener(this);
            // 是否网络视频
            if (videoUrl.startsWith("http://")) {
                startPlayback(StringUtils.makeToUpyunKey(videoUrl), false);
            } else {
                startPlayback(videoUrl, true);
            }
        } else {
            promptButton.setText("该视频不存在！");
            promptButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("resource")
    final void startPlayback(String url, boolean isExternalStorage) {
        progressBar.setVisibility(View.VISIBLE);
        promptButton.setVisibility(View.GONE);
        if (isExternalStorage) {
            try {
                // The stream is not closed here; the player uses its file descriptor. If the open
                // fails, the error is only logged and the spinner stays visible.
                FileInputStream fis = new FileInputStream(url);
                videoView.setVideoFileDescriptor(fis.getFD());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            videoView.setVideoPath(url);
        }
        // These listeners are set after the source, and the prepared listener is given the URL
        // actually used.
        videoView.setOnPreparedListener(new VideoPreparedListener(this, url));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
    }

    @Override
    protected void onPause() {
        if (!StringUtils.isEmpty(videoUrl)) {
            // The position is saved before pausing so onResume can seek back to it.
            savedPosition = videoView.getCurrentPosition();
            if (videoView.canPause()) {
                videoView.pause();
            }
        }
        super.onPause();
    }

    /*
     * onPause()调用时保存当前位置，onResume()时跳到当前位置
     */
    @Override
    public void onResume() {
        if (savedPosition >= 0 && !StringUtils.isEmpty(videoUrl)) {
            // A seek happens only if the view reports it can seek in either direction; the saved
            // value is cleared either way.
            if (videoView.canSeekBackward() || videoView.canSeekForward()) {
                videoView.seekTo(savedPosition);
            }
            savedPosition = -1;
        }
        super.onResume();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
        promptButton.setVisibility(View.VISIBLE);
        playbackError = true;
        promptButton.setText("播放出错，请检查网络连接");
        promptButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // is called next.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtils.isEmpty(videoUrl)) {
            // Playback is stopped only when the view reports it can pause.
            if (videoView.canPause()) {
                videoView.pause();
                videoView.stopPlayback();
            }
        }
    }

}
