/*
 * A SurfaceView that plays one video, from a URI or a FileDescriptor, through a MediaPlayer, and
 * acts as the MediaPlayerControl for an optional MediaController. openVideo builds a fresh player
 * only once both a source and surfaceHolder are present; setting a source before then leaves the
 * player unopened. Before the player is prepared, start and seek calls are kept in
 * startWhenPrepared and seekWhenPrepared instead of reaching the player. The listener objects made
 * in the field initializers each receive this view.
 */
package cc.kind.child.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.FileDescriptor;

public class CYVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
	private Uri videoUri;
	/**
	 * Guards every player call in the MediaPlayerControl methods; openVideo sets it back to false
	 * for each new player.
	 */
	boolean prepared;
	int videoWidth;
	int videoHeight;
	int currentState;
	int targetState;
	MediaController mediaController;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	/**
	 * Last buffering percentage, reset to 0 for each new player; getBufferPercentage reports it
	 * while a player exists.
	 */
	int bufferedPercent;
	MediaPlayer.OnErrorListener errorListener;
	boolean startWhenPrepared;
	int seekWhenPrepared;
	private FileDescriptor fileDescriptor;
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;
	MediaPlayer.OnPreparedListener internalPreparedListener = new VideoPreparedListener(this);
	private MediaPlayer.OnCompletionListener internalCompletionListener = new VideoCompletionListener(this);
	private MediaPlayer.OnErrorListener internalErrorListener = new VideoErrorListener(this);
	private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new VideoBufferingListener(this);
	SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);
	Context context;

	public CYVideoView(Context context) {
		super(context);
		this.context = context;
		initVideoView();
	}

	public CYVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}

	public CYVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Starts from the size the parent allows, then shrinks one side to keep the video's aspect
		// ratio. For example, a 640x360 video offered 1080x1920 gives 640*1920 > 360*1080, so
		// height becomes 360*1080/640 = 607 and width stays 1080.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > videoHeight * width) {
				height = videoHeight * width / videoWidth;
			} else if (videoWidth * height < videoHeight * width) {
				width = videoWidth * height / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * UNSPECIFIED keeps the desired size, AT_MOST caps it at the spec size, and EXACTLY uses the
	 * spec size; for example, desired 800 with AT_MOST 600 gives 600.
	 */
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, size);
			break;
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		}
		return result;
	}

	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Focus lets key events such as the headset button reach onKeyDown.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Replacing the source clears the other source and any pending start or seek, tries to open at
	 * once, and requests a layout so onMeasure runs again.
	 */
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		fileDescriptor = null;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setVideoFileDescriptor(FileDescriptor fd) {
		videoUri = null;
		fileDescriptor = fd;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Releases the player and drops the reference, so later control calls see a null player.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	final void openVideo() {
		if (videoUri == null && fileDescriptor == null)
			return;
		if (surfaceHolder == null)
			// surface not ready for playback yet
			return;
		// Tell the music playback service to pause
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		// The previous player is reset and released before a new one is made, so one player at a
		// time holds the surface.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			// Cleared for the new player, so control calls are held until prepared becomes true
			// again.
			prepared = false;
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
			bufferedPercent = 0;
			if (videoUri != null) {
				mediaPlayer.setDataSource(context, videoUri);
			} else {
				mediaPlayer.setDataSource(fileDescriptor);
			}
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once; preparation finishes later through
			// internalPreparedListener.
			mediaPlayer.prepareAsync();
			attachMediaController();
		} catch (Exception ex) {
			Log.w("VideoView", "Unable to open content: " + videoUri, ex);
		}
	}

	/**
	 * Hides the old controller before the swap; attaching needs a player, so a controller set
	 * earlier is attached when openVideo creates one.
	 */
	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			// Anchors the controller to the parent view when there is one, otherwise to this view,
			// and enables it only once prepared.
			View anchorView = this.getParent() instanceof View ? (View) this
					.getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(prepared);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}


	public void reset() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap only toggles the controller; returning false leaves the event unconsumed.
		if (prepared && mediaPlayer != null && mediaController != null) {
			toggleMediaControllerVisibility();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if (prepared && mediaPlayer != null && mediaController != null) {
			toggleMediaControllerVisibility();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys go straight to the superclass, and other keys act only
		// once prepared.
		if (prepared && keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL
				&& keyCode != KeyEvent.KEYCODE_ENDCALL) {
			if (mediaPlayer != null && mediaController != null) {
				// The headset hook toggles playback and is consumed, showing the controller on
				// pause and hiding it on start; any other key toggles the controller and still
				// reaches the superclass.
				if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
					if (mediaPlayer.isPlaying()) {
						pause();
						mediaController.show();
					} else {
						start();
						mediaController.hide();
					}
					return true;
				} else {
					toggleMediaControllerVisibility();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toggleMediaControllerVisibility() {
		try {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void start() {
		// Without a prepared player the request is stored in startWhenPrepared.
		if (mediaPlayer != null&&prepared) {
			mediaPlayer.start();
			startWhenPrepared = false;
		} else {
			startWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null&&prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		// Pausing always cancels a pending start, even when no player is ready.
		startWhenPrepared = false;
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null&&prepared) {
			return mediaPlayer.getDuration();
		}
		// Returns -1 while the duration is unknown, before preparation.
		return -1;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null&&prepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		// Before preparation the target in milliseconds is kept in seekWhenPrepared, and a later
		// call overwrites an earlier one.
		if (mediaPlayer != null&&prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null&&prepared) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public int getBufferPercentage() {
		return mediaPlayer != null ? bufferedPercent : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

}
