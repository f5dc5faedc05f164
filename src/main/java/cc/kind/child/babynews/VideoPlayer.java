/*
 * Shows video download state in list rows and either plays a downloaded copy or offers to download
 * it, through a bound download service. bindService starts the connection, and
 * VideoServiceConnection puts each binder at index 0 of binders. Every status lookup reads
 * binders.get(0).getStatuses(), so rows show nothing until the service is connected.
 * updateDownloadStatus maps statuses 1 to 4 onto a progress bar and status text. downloadOrPlay
 * plays the cached MP4 when the status is 3 and otherwise checks the network before opening the
 * ActionSheetDialog that starts a download. unbind releases the connection and sets binders to
 * null.
 */
package cc.kind.child.babynews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.callback.RefreshCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.service.BindDownloadVideoService;
import cc.kind.child.ui.activity.VideoPlayerActivityNew;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * desc 视频下载和播放
 */
public class VideoPlayer {
	protected static final String TAG = "<VideoUtils>";
	Activity activity;
	/**
	 * Set by updateDownloadStatus. If it is set when the service connects, playerHelper.onRefresh
	 * redraws rows that were bound before any binder existed.
	 */
	boolean pendingPlay;
	private ServiceConnection connection;
	List<BindDownloadVideoService.ServiceBinder> binders = new ArrayList<BindDownloadVideoService.ServiceBinder>();
	private int completeBgRes, errorBgRes;
	String pendingText;
	private String completeText, unknownText, failText;
	/**
	 * Built once and reused; each show rewires its buttons to the current url and views.
	 */
	ConfirmDialog networkDialog;
	RefreshCallback playerHelper;
	/**
	 * Replaced by a new sheet on every showDownloadChoice.
	 */
	ActionSheetDialog loadingDialog;

	public VideoPlayer(Activity activity, int completeBgRes, int errorBgRes) {
		this.activity = activity;
		this.completeBgRes = completeBgRes;
		this.errorBgRes = errorBgRes;
		this.pendingText = activity.getString(R.string.c_baby_ui_14);
		this.completeText = activity.getString(R.string.c_baby_ui_5);
		this.unknownText = activity.getString(R.string.c_baby_ui_6);
		this.failText = activity.getString(R.string.c_baby_msg_4);
	}

	/**
	 * Same as the first constructor plus playerHelper. Without it, a service connection never
	 * triggers a refresh.
	 */
	public VideoPlayer(Activity activity, int completeBgRes, int errorBgRes, RefreshCallback playerHelper) {
		this.activity = activity;
		this.completeBgRes = completeBgRes;
		this.errorBgRes = errorBgRes;
		this.playerHelper = playerHelper;
		this.pendingText = activity.getString(R.string.c_baby_ui_14);
		this.completeText = activity.getString(R.string.c_baby_ui_5);
		this.unknownText = activity.getString(R.string.c_baby_ui_6);
		this.failText = activity.getString(R.string.c_baby_msg_4);
	}

	/**
	 * 绑定视频下载服务
	 */
	public void bindService() {
		// Kept so unbind can release the same connection.
		connection = new VideoServiceConnection(this);
		Intent intent = new Intent(activity, BindDownloadVideoService.class);
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解绑服务，清空binder
	 */
	public void unbind() {
		// Unbinds only if bindService ran. After this call binders is null.
		if (connection != null) {
			activity.unbindService(connection);
		}
		if (binders != null) {
			binders.clear();
			binders = null;
		}
	}

	/**
	 * 清空下载状态引用
	 * 
	 * @param holder
	 */
	public void clearDownloadStatus(AudioViewHolder holder) {
		// Removes the url tags set by updateDownloadStatus.
		holder.pb_downloadprogress.setTag(null);
		holder.tv_downloadstatus.setTag(null);
	}

	/**
	 * 根据下载服务中的状态，更新进度条和状态文字
	 * 
	 * @param url
	 * @param holder
	 */
	public void updateDownloadStatus(String url, AudioViewHolder holder) {
		pendingPlay = true;
		// Tags record which url the row's views stand for now.
		holder.pb_downloadprogress.setTag(url);
		holder.tv_downloadstatus.setTag(url);
		// With no binder yet only a log line is written, and the row stays as it was until the
		// refresh after connection.
		if (binders.size() > 0 && binders.get(0) != null) {
			if (binders.get(0).getStatuses().containsKey(url)) {
				// Status 1 shows pendingText on the error background, and 2 shows the progress
				// bar; only these two bind the views to the binder. Status 3 shows completeText
				// and 4 shows failText. Any other value changes nothing.
				switch ((Integer) binders.get(0).getStatuses().get(url)) {
				case 1:
					holder.pb_downloadprogress.setVisibility(View.INVISIBLE);
					holder.tv_downloadstatus.setText(pendingText);
					holder.tv_downloadstatus.setBackgroundResource(errorBgRes);
					holder.tv_downloadstatus.setVisibility(View.VISIBLE);
					binders.get(0).bindViews(url, holder.pb_downloadprogress, holder.tv_downloadstatus);
					break;
				case 2:
					holder.pb_downloadprogress.setVisibility(View.VISIBLE);
					holder.tv_downloadstatus.setVisibility(View.INVISIBLE);
					binders.get(0).bindViews(url, holder.pb_downloadprogress, holder.tv_downloadstatus);
					break;
				case 3:
					holder.pb_downloadprogress.setVisibility(View.INVISIBLE);
					holder.tv_downloadstatus.setText(completeText);
					holder.tv_downloadstatus.setBackgroundResource(completeBgRes);
					holder.tv_downloadstatus.setVisibility(View.VISIBLE);
					break;
				case 4:
					holder.pb_downloadprogress.setVisibility(View.INVISIBLE);
					holder.tv_downloadstatus.setText(failText);
					holder.tv_downloadstatus.setBackgroundResource(errorBgRes);
					holder.tv_downloadstatus.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				// A url the service doesn't know shows unknownText on the error background.
				holder.pb_downloadprogress.setVisibility(View.INVISIBLE);
				holder.tv_downloadstatus.setText(unknownText);
				holder.tv_downloadstatus.setBackgroundResource(errorBgRes);
				holder.tv_downloadstatus.setVisibility(View.VISIBLE);
			}
		} else {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "binder=====>");
			}
		}
	}

	/**
	 * 已下载则播放本地视频，否则下载
	 * 
	 * @param videoUrl
	 * @param progressBar
	 * @param statusView
	 */
	public void downloadOrPlay(String videoUrl, final ProgressBar progressBar, TextView statusView) {
		if (StringUtils.isEmpty(videoUrl)) {
			ToastUtils.showShortToast(R.string.c_baby_msg_8);
			return;
		}
		// With no binder the tap does nothing.
		if (binders.size() > 0 && binders.get(0) != null) {
			// 播放本地视频
			if (binders.get(0).getStatuses().containsKey(videoUrl)
					&& (((Integer) binders.get(0).getStatuses().get(videoUrl)).intValue() == 3)) {
				// Cached file is the MD5 of the url plus ".mp4" in the VideoCaches directory.
				File downloadFile = new File(SDcardUtils.getCachePath(activity.getApplicationContext(), "/VideoCaches"), String.format("%s.mp4", MD5Utils.md5(videoUrl)));
				if (downloadFile != null && downloadFile.exists()) {
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "播放本地视频=====>");
					}
					playVideoUrl(downloadFile.getAbsolutePath());
				} else {// 直接粗暴地改变了状态
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "文件不存在，标记为失败=====>");
					}
					// Status 3 with no file is rewritten to 4 in both the service map and the
					// database, so the next tap takes the download branch.
					binders.get(0).getStatuses().put(videoUrl, 4);// 服务管理
					ComponentHolder.getComponent().getDbManager().updateVideoDownload(videoUrl, 4, 0L);// 数据库管理
					progressBar.setVisibility(View.INVISIBLE);
					statusView.setText(failText);
					statusView.setBackgroundResource(errorBgRes);
					statusView.setVisibility(View.VISIBLE);
				}
			} else {
				// Statuses other than 3 and 4 only show a toast, so no second download starts. An
				// absent status or 4 allows a download.
				if (binders.get(0).getStatuses().containsKey(videoUrl)
						&& (((Integer) binders.get(0).getStatuses().get(videoUrl)).intValue() != 4)) {
					ToastUtils.showShortToast(R.string.c_baby_msg_9);
				} else {
					// Network type 0 shows a toast and type 1 opens the choice sheet directly. Any
					// other type first asks for confirmation; its confirm button opens the same
					// sheet.
					int type = NetUtils.getNetworkType(activity.getApplicationContext());
					if (type == 0) {
						ToastUtils.showShortToast(R.string.c_net_msg5);
					} else if (type == 1) {
						showDownloadChoice(videoUrl, progressBar, statusView);
					} else {
						if (networkDialog == null) {
							networkDialog = new ConfirmDialog(activity, R.style.dialog_untran);
						}
						networkDialog.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_baby_alert_3).withCancelable(false)
								.withEffect(DialogAnimation.SlideBottom).withDuration(300).withConfirmText(R.string.c_general_ui_83)
								.withCancelText(R.string.c_general_ui_2).withCustomView(R.layout.custom_view, activity)
								.withConfirmClick(new DownloadRetryClickListener(this, videoUrl, progressBar, statusView))
								.withCancelClick(new DismissClickListener(this));
						// Show is skipped while the activity is finishing, and any exception from
						// show is printed.
						if (!activity.isFinishing()) {
							try {
								networkDialog.show();
							} catch (Exception exception) {
								exception.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 显示下载时候的选项
	 * 
	 * @param videoUrl
	 * @param progressBar
	 * @param statusView
	 */
	final void showDownloadChoice(String videoUrl, final ProgressBar progressBar, TextView statusView) {
		// Two items. DownloadItemClickListener gets the url and row views to act on the choice.
		String[] items = new String[] { activity.getString(R.string.c_baby_ui_10), activity.getString(R.string.c_general_ui_2) };
		DownloadItemClickListener listener = new DownloadItemClickListener(this, statusView, videoUrl, progressBar);
		loadingDialog = new ActionSheetDialog(activity, false, activity.getString(R.string.c_baby_msg_10), null, items, listener);
		if (!activity.isFinishing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 播放视频
	 * 
	 * @param videoUrl
	 */
	private void playVideoUrl(String videoUrl) {
		// The player activity gets the absolute file path under the "videoUrl" extra.
		Intent mVideoPlayer = new Intent(activity, VideoPlayerActivityNew.class);
		mVideoPlayer.putExtra("videoUrl", videoUrl);
		IntentUtils.startActivity(activity, mVideoPlayer, TransitionType.TYPE_NONE);
	}
}
