/*
 * Receives the callbacks of BindDownloadVideoService's download threads and turns each stage into
 * state. It writes the status code to the service's maps and the database row, then posts a
 * message with the same code (2 start, 3 success, 4 failure) and the url to the service handler
 * for the views. Progress alone bypasses the handler and sets the bound progress bar directly.
 */
package cc.kind.child.service;

import android.os.Message;
import android.widget.ProgressBar;

import cc.kind.child.babynews.SystemDao;
import cc.kind.child.callback.SearchCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.SDcardUtils;

import java.io.File;

class DownloadListener implements SearchCallback {
	final BindDownloadVideoService service;
	DownloadListener(BindDownloadVideoService service) {
		this.service = service;
	}
	@Override
	public synchronized void onSelect(String url) {
		LogUtils.d("<NewDownloadService>", "下载成功=====>" + url);
		service.statuses.put(url, 3);
		// The finished url has no byte count any more; the final size stays in totalSizes and is
		// written to the database.
		service.downloadedSizes.remove(url);

		ComponentHolder.getComponent().getDbManager()
				.updateVideoDownload(url, 3, service.totalSizes.get(url)); // 修改视频下载状态

		File videoFile = new File(SDcardUtils.getCachePath(service, "/VideoCaches"), String.format("%s.mp4",
				MD5Utils.md5(url)));
		if (videoFile.exists()) {
			// Only a file that really exists at the computed cache path is passed to
			// SystemDao.indexVideo.
			SystemDao.indexVideo(service.getApplicationContext(), videoFile);
		}

		Message message = new Message();
		message.what = 3;
		message.obj = url;
		service.handler.sendMessage(message);
	}

	@Override
	public synchronized void onDelete(String url) {
		LogUtils.d("<NewDownloadService>", "下载失败=====>" + url);
		service.statuses.put(url, 4);
		// A failed url keeps a zero count so readers of downloadedSizes see no progress for it.
		service.downloadedSizes.put(url, 0L);

		ComponentHolder.getComponent().getDbManager().updateVideoDownload(url, 4, 0L);

		Message message = new Message();
		message.what = 4;
		message.obj = url;
		service.handler.sendMessage(message);
	}

	@Override
	public synchronized void onSearchAt(String _url, Long current) {
		ProgressBar progressBar = service.progressBars.get(_url);
		// The tag check skips a bar that has been reused for another url.
		if (null != progressBar && _url.equals(progressBar.getTag())) {
			Long totale = service.totalSizes.get(_url);
			if (null != progressBar && totale > 0) {
				// Percent of bytes received, for example 262144 of 1048576 gives 25; the bar is
				// touched only when that whole number changes.
				int curProgress = (int) (current * 1.0f / totale * 100);
				if (progressBar.getProgress() != curProgress) {
					progressBar.setProgress(curProgress);
				}
			}
		}
	}

	@Override
	public synchronized void onSearch(String url) {
		if (LogUtils.DEBUG) {
			LogUtils.d("<NewDownloadService>", "开始下载=====>" + url);
		}
		service.statuses.put(url, 2);
		service.downloadedSizes.put(url, 0L);

		ComponentHolder.getComponent().getDbManager().updateVideoDownload(url, 2, 0L);

		Message message = new Message();
		message.what = 2;
		message.obj = url;
		service.handler.sendMessage(message);
	}
}
