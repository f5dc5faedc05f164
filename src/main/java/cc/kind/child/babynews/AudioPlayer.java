package cc.kind.child.babynews;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;

import net.tsz.afinal.FinalHttp;

/**
 * desc 声音播放相关
 */
public class AudioPlayer {
	protected static final String TAG = "<AudioUtils>";
	/**
	 * Row showing the playing clip. bindHolder sets it to null when that row is reused for another
	 * url, so stop and the countdown then leave those views alone.
	 */
	AudioViewHolder holder;
	MediaPlayer mediaPlayer;
	private boolean playing;// 是否正在播放
	/**
	 * Backgrounds swapped on iv_audio. captureAnimation keeps the playing background only when it
	 * is an AnimationDrawable.
	 */
	private int idleBgRes, playingBgRes;
	private AnimationDrawable animation;
	PlaybackCountdown countdown;
	/**
	 * Path from the latest play(). It is compared with view tags and with repeated taps on the
	 * same clip.
	 */
	private String currentUrl;
	private boolean checkTag;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param idleBgRes
	 * @param playingBgRes
	 * @param checkTag
	 *            true,使用tag，标记每个view所对应的url，高效检验
	 */
	public AudioPlayer(Context context, int idleBgRes, int playingBgRes, boolean checkTag) {
		this.context = context;
		this.idleBgRes = idleBgRes;
		this.playingBgRes = playingBgRes;
		this.checkTag = checkTag;
	}

	/**
	 * 音频加载完毕，隐藏progressbar
	 * 
	 * @param url
	 */
	final void showAudioReady(String url) {
		if (holder != null && holder.view_voice != null) {
			// With checkTag false any bound holder is updated. With it true only a row whose tag
			// equals url is updated, so a row reused for another clip keeps its own progress
			// state.
			if (!checkTag || checkTag && url != null && url.equals(holder.iv_audio.getTag())) {
				holder.pb_audio.setVisibility(View.GONE);
				holder.iv_audio.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 播放音频
	 * 
	 * @param file
	 */
	final void playFile(File file, int seconds) {
		// The call is dropped unless nothing is playing, a holder is bound and, under checkTag,
		// that row is still tagged with currentUrl. playing is set before the async prepare, so a
		// second call meanwhile cannot start another player.
		if (!playing && holder != null && currentUrl != null && (!checkTag || currentUrl.equals(holder.iv_audio.getTag()))) {
			playing = true;
			showPlayingBackground();
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				// prepareAsync returns at once, and playback starts in the prepared listener,
				// which is given this player and the clip length in seconds.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showShortToast("播放音频出错，可能该文件不存在~");
			}
			mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this, seconds));
		}
	}

	/**
	 * 重新开始动画，用于刷新时重新开始动画
	 */
	final void resumeAnimation() {
		// Used when a row is rebound while playing, so a reused view that lost its animation
		// starts it again.
		if (animation != null && !animation.isRunning()) {
			animation.start();
		}
	}

	/**
	 * 改变播放背景
	 */
	private void showPlayingBackground() {
		holder.iv_audio.setBackgroundResource(playingBgRes);
	}

	/**
	 * 捕获音频动画
	 */
	final void captureAnimation() {
		// Must run after showPlayingBackground so the background read here is the playing
		// drawable.
		Drawable d = holder.iv_audio.getBackground();
		if (d != null && d instanceof AnimationDrawable) {
			animation = (AnimationDrawable) d;
		}
	}

	/**
	 * 下载音频
	 * 
	 * @param url
	 * @param seconds
	 * @param targetFile
	 */
	private void downloadAudio(String url, int seconds, File targetFile) {
		// With no network only a toast is shown, and the progress bar that play() made visible
		// stays visible.
		if (!NetUtils.checkNetwork(context)) {
			ToastUtils.showShortToast(R.string.c_net_msg5);
			return;
		}
		FinalHttp finalHttp = new FinalHttp();
		// The url is passed through StringUtils.makeToUpyunKey before download and saved to the
		// cache file path. The callback gets the original url and seconds.
		finalHttp.download(StringUtils.makeToUpyunKey(url), null, targetFile.getAbsolutePath(), false, new AudioDownloadCallback(this, url,
				seconds));
	}

	/**
	 * 1,播放是否有变化，没有变化，就更新相关引用；有变化，就清空引用<br>
	 * 2,统一把tag设置上，在audioplay中作票据校验<br>
	 * 
	 * @param url
	 * @param seconds
	 * @param holder2
	 */
	public void bindHolder(String url, int seconds, AudioViewHolder holder2) {
		// Length label, e.g. seconds 12 gives "12''".
		holder2.tv_audio_time.setText(String.format("%s''", seconds));
		// Rows are only compared while a clip is playing under checkTag; otherwise only the tag
		// below is set.
		if (playing && checkTag) {
			int b = 0;
			// The reused row now shows another url. holder is detached so teardown won't touch it,
			// and any animation left running on it is stopped and reset to idle.
			if (!(currentUrl.equals(url))) {
				b = 1;
			}
			if (b == 1) {// 变化，清空引用，停止动画
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "clear=====>" + url);
				}
				holder = null;// 清空引用
				// 过程中，进度条不应该暴露出来的。
				if (holder2.pb_audio.getVisibility() == View.VISIBLE) {
					holder2.pb_audio.setVisibility(View.GONE);
				}
				Drawable d = holder2.iv_audio.getBackground();
				if (d != null && d instanceof AnimationDrawable) {
					AnimationDrawable animationDrawable = (AnimationDrawable) d;
					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
						holder2.iv_audio.setBackgroundResource(idleBgRes);
					}
				}
			} else {// 没有变化，更新引用，重新开始动画
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "update=====>" + url);
				}
				// Same url as the playing clip: reattach the row, and give it the playing
				// background and animation again if the reused view has none.
				holder = holder2;
				Drawable d = holder2.iv_audio.getBackground();
				if (d != null && d instanceof AnimationDrawable) {
				} else {
					showPlayingBackground();
					captureAnimation();
				}
				resumeAnimation();
			}
		}
		// The tag is set on every call, after the comparisons. showAudioReady and playFile check
		// it.
		holder2.iv_audio.setTag(url);
	}

	/**
	 * 播放
	 * 
	 * @param path
	 * @param duration
	 * @param holder2
	 */
	public void play(String path, int duration, AudioViewHolder holder2) {
		if (holder2 == null || holder2.view_voice == null) {
			return;
		}
		// A tap while playing always stops the current clip first. A tap on the same url ends
		// there, so the button acts as a toggle.
		if (playing) {// 播放中，停用当前，播放另一个
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "停止当前，播放另一个------->");
			}
			stop();
			if ((path).equals(currentUrl)) {// 播放者就是这一个
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "点击了同一个按钮，停止播放------->");
				}
				return;
			}
		}
		currentUrl = path;// 仅仅是路径记录，主要用播放相关的资源记录
		holder = holder2;// holder记录当前正在播放的
		if (path.startsWith("http://")) {// 判断是否是网络路径
			holder.pb_audio.setVisibility(View.VISIBLE);
			// Cache name is the MD5 of the full path plus ".amr" in the Cache_music directory.
			File file = new File(SDcardUtils.getCachePath(context, "/Cache_music"), MD5Utils.md5(path) + ".amr");
			// The file existing does not start playback by itself; the stored status decides, so a
			// file in the middle of downloading is not played.
			if (file.exists()) {
				// The stored status gives the download state: 0 not downloaded, 1 downloading, 2
				// downloaded. Any other value does nothing.
				int flag = ComponentHolder.getComponent().getDbManager().getFileDownloadStatus(path);
				switch (flag) {
				case 0:// 音频不存在，从网络下载
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "音频不存在，从网络下载");
					}
					downloadAudio(path, duration, file);
					break;
				case 1:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "音频不存在，正在下载中");
					}
					break;
				case 2:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "音频存在，开始播放");
					}
					showAudioReady(path);
					playFile(file, duration);
					break;
				}
			} else {// 音频不存在，从网络下载
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "音频不存在，从网络下载");
				}
				downloadAudio(path, duration, file);
			}
		} else {
			showAudioReady(path);
			playFile(new File(path), duration);
		}
	}

	/**
	 * 释放资源
	 */
	public void stop() {
		// playing is cleared first so that a later playFile or bindHolder sees the stopped state.
		LogUtils.d(TAG, "停止播放，释放资源------>");
		playing = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		mediaPlayer = null;
		if (animation != null) {
			animation.stop();
			animation = null;
		}
		if (countdown != null) {
			// CountDownTimer.cancel does not call onFinish, so onFinish is called directly to put
			// the full length back on the label.
			countdown.onFinish();
			countdown.cancel();
			countdown = null;
		}
		// A detached holder is skipped; bindHolder has already reset that row's background.
		if (holder != null && holder.view_voice != null) {
			holder.iv_audio.setBackgroundResource(idleBgRes);
		}
	}

	/**
	 * Finished playback goes through the same stop() teardown as a user stop.
	 */
	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			stop();
		}
	}

	/**
	 * desc 音频播放倒计时
	 */
	class PlaybackCountdown extends CountDownTimer {
		/**
		 * Full clip length, shown again by onFinish.
		 */
		private int seconds;

		public PlaybackCountdown(long millisInFuture, long countDownInterval, int seconds) {
			super(millisInFuture, countDownInterval);
			this.seconds = seconds;
		}

		@Override
		public void onFinish() {
			if (holder != null && holder.view_voice != null) {
				holder.tv_audio_time.setText(new StringBuilder(String.valueOf(seconds)).append("''").toString());
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (holder != null && holder.view_voice != null) {
				// Remaining whole seconds, e.g. 4500 ms left shows "4''".
				holder.tv_audio_time.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("''").toString());
			}
		}
	}
}
