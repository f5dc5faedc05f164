/*
 * Starts audio playback once the MediaPlayer is prepared, but only while AudioPlayer.holder is
 * set: it restarts the animation, starts a per-second countdown, attaches the completion listener
 * and then starts the player.
 */
package cc.kind.child.babynews;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayer audioPlayer;
	private final int duration;

	AudioPreparedListener(final AudioPlayer target, final int duration) {
		audioPlayer = target;
		this.duration = duration;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		//必须确认Holder存在
		if (audioPlayer.holder != null) {
			audioPlayer.captureAnimation();
			audioPlayer.resumeAnimation();

			// set time
			audioPlayer.countdown = audioPlayer.new PlaybackCountdown(this.duration * 1000, 1000, this.duration);
			audioPlayer.countdown.start();

			audioPlayer.mediaPlayer.setOnCompletionListener(audioPlayer.new PlaybackCompletionListener());
			audioPlayer.mediaPlayer.start();
		}
	}
}
