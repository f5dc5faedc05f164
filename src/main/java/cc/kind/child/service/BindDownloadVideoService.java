/*
 * Downloads videos in the background, one at a time, and keeps per-url state in shared
 * synchronized maps that a bound client can read and attach views to. onStartCommand queues a url
 * on a single-thread executor. The DownloadThread streams the file to the cache directory and
 * reports start, progress, success or failure to a DownloadListener. The listener updates the maps
 * and the database, and posts messages to a ProgressHandler that redraws the bound views on the
 * main thread. The service stops itself once the set of active urls is empty.
 */
package cc.kind.child.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.callback.SearchCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.AppManager;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BindDownloadVideoService extends Service {

	private static final String TAG = "<NewDownloadService>";

	private static final int CONNECT_TIMEOUT_MS = 10000;
	// 数据包传输超时
	private static final int SOCKET_TIMEOUT_MS = 1000 * 15;
	/**
	 * One worker thread, so queued urls download strictly one after another, in submission order;
	 * it is rebuilt in every onCreate and shut down in onDestroy.
	 */
	private static ExecutorService downloadExecutor;
	/**
	 * Status per url: 1 when queued here, 2 when started, 3 on success and 4 on failure, as
	 * written by onStartCommand and DownloadListener.
	 */
	Map<String, Integer> statuses;
	Map<String, Long> downloadedSizes;
	Map<String, Long> totalSizes;
	Map<String, ProgressBar> progressBars;
	Map<String, TextView> statusViews;
	/**
	 * Remembers the startId that queued each url, so the finishing thread can stop the service
	 * with the id it was started for.
	 */
	private Map<String, Integer> startIds;
	/**
	 * Urls queued or downloading; it guards against queueing the same url twice, and its emptiness
	 * decides when the service stops.
	 */
	private Set<String> activeUrls;
	private SearchCallback callback = new DownloadListener(this);
	/**
	 * Created with the service instance on the main thread, so messages sent from the worker
	 * thread are handled on the UI thread.
	 */
	Handler handler = new ProgressHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onBind=====>");
		}
		return new ServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onUnbind=====>");
		}
		if (null != progressBars) {
			progressBars.clear();
		}
		if (null != statusViews) {
			statusViews.clear();
		}
		// Bound views belong to the unbinding client and are dropped; the service is stopped only
		// if no download is still pending, otherwise the worker stops it later.
		synchronized (activeUrls) {
			if (activeUrls.size() <= 0) {
				stopSelf();
			}
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onCreate=====>");
		}
		downloadExecutor = Executors.newFixedThreadPool(1);
		statuses = Collections.synchronizedMap(new HashMap<String, Integer>());
		downloadedSizes = Collections.synchronizedMap(new HashMap<String, Long>());
		totalSizes = Collections.synchronizedMap(new HashMap<String, Long>());
		progressBars = Collections.synchronizedMap(new HashMap<String, ProgressBar>());
		statusViews = Collections.synchronizedMap(new HashMap<String, TextView>());
		activeUrls = Collections.synchronizedSet(new HashSet<String>());
		startIds = Collections.synchronizedMap(new HashMap<String, Integer>());

		// Rows still marked 2 (started) or 1 (queued) from an earlier run have no thread behind
		// them now, so they are rewritten as 4, the failure value.
		ComponentHolder.getComponent().getDbManager().replaceVideoDownloadStatus(2, 4);
		ComponentHolder.getComponent().getDbManager().replaceVideoDownloadStatus(1, 4);
		// Fills statuses and totalSizes from the database so clients see earlier results before
		// any new download starts.
		ComponentHolder.getComponent().getDbManager().loadVideoDownloads(statuses, totalSizes);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (LogUtils.DEBUG) {
			synchronized (activeUrls) {
				LogUtils.d(TAG, "onStartCommand=====>" + activeUrls.size());
			}
		}
		if (intent != null) {
			String url = intent.getStringExtra("downloadUrl");
			// 判断该视频是否正在下载
			if (!activeUrls.contains(url)) {
				activeUrls.add(url);
				startIds.put(url, startId);
				statuses.put(url, 1);
				ComponentHolder.getComponent().getDbManager().insertVideoDownload(url, 1);
				DownloadThread thread = new DownloadThread(url, null);
				downloadExecutor.submit(thread);
			} else {
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "该视频正在下载=====>" + url);
				}
			}
			// 无下载任务的情况下，关闭服务。
			synchronized (activeUrls) {
				if (activeUrls.size() <= 0) {
					stopSelf(startId);
				}
			}
		}
		// The system may restart the service with a null intent; that case is skipped above and
		// queues nothing.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "onDestroy=====>");
		}
		// shutdown lets an already submitted task finish but accepts no new ones; the static field
		// is cleared so nothing submits to the stopped pool.
		downloadExecutor.shutdown();
		downloadExecutor = null;

		handler.removeCallbacksAndMessages(null);

		if (null != statuses) {
			statuses.clear();
		}
		if (null != downloadedSizes) {
			downloadedSizes.clear();
		}
		if (null != totalSizes) {
			totalSizes.clear();
		}
		if (null != progressBars) {
			progressBars.clear();
		}
		if (null != statusViews) {
			statusViews.clear();
		}
		if (null != startIds) {
			startIds.clear();
		}
		if (null != activeUrls) {
			activeUrls.clear();
		}
		super.onDestroy();
	}

	public class ServiceBinder extends Binder {

		public Map<String, Integer> getStatuses() {
			return statuses;
		}

		public Map<String, Long> getDownloadedSizes() {
			return downloadedSizes;
		}

		/**
		 * 绑定进度条组件
		 */
		public void bindViews(String url, ProgressBar progressBar, TextView statusView) {
			progressBars.put(url, progressBar); // 绑定进度显示控件
			if (null != statusView) {
				statusViews.put(url, statusView); // 绑定状态显示控件
			}
		}

		public void clearViews() {
			progressBars.clear();
			statusViews.clear();
		}

	}

	// 下载线程
	private class DownloadThread extends Thread {

		private String url;

		private SearchCallback listener;

		public DownloadThread(String url, SearchCallback listener) {

			this.url = url;
			if (listener == null) {
				this.listener = callback;
			} else {
				this.listener = listener;
			}

		}

		@Override
		public void run() {
			setPriority(Thread.MAX_PRIORITY);

			// onSearch resets downloadedSizes for this url to 0, which the read loop below needs
			// before it adds to that value.
			if (listener != null) {
				listener.onSearch(url);
			}

			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT_MS);// 10
																							// Seconds
			// 设置Socket超时时间
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT_MS); // 15
																					// Seconds
			// 构建DefaultHttpClient对象
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// 获取HTTP请求的其他参数Map
			HttpParams param = httpClient.getParams();
			param.setParameter("http.socket.timeout", SOCKET_TIMEOUT_MS);

			FileOutputStream fos = null;
			try {
				// The request goes to the url rewritten by StringUtils.makeToUpyunKey, but every
				// map key and the file name use the url as given.
				HttpGet get = new HttpGet(StringUtils.makeToUpyunKey(url));
				HttpResponse response = httpClient.execute(get);

				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream is = response.getEntity().getContent();
					long totalSize = response.getEntity().getContentLength();
					totalSizes.put(url, totalSize);
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, url + "=====" + totalSize);
					}
					// The file name is the MD5 of the url plus ".mp4", the same path
					// DownloadListener.onSelect rebuilds to find the finished file.
					File videoFile = new File(SDcardUtils.getCachePath(BindDownloadVideoService.this, "/VideoCaches"), String
							.format("%s.mp4", MD5Utils.md5(url)));
					fos = new FileOutputStream(videoFile);
					byte[] buffer = new byte[1024 * 512];
					int ch = 0;
					while ((ch = is.read(buffer)) != -1) {
						fos.write(buffer, 0, ch);
						fos.flush();
						// Each chunk adds to the running total, for example two reads of 524288
						// and 1000 bytes give 525288.
						downloadedSizes.put(url, downloadedSizes.get(url) + ch);
						if (listener != null) {
							// Every chunk reports progress, except the chunk that brings the count
							// equal to the content length, which reports success instead.
							if (!totalSizes.get(url).equals(downloadedSizes.get(url))) {
								listener.onSearchAt(this.url, downloadedSizes.get(url));
							} else {
								listener.onSelect(url);
							}
						}
					}
					is.close();
					fos.close();
				} else {
					if (listener != null) {
						listener.onDelete(url);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (fos != null) {
						fos.close();
					}
					if (httpClient.getConnectionManager() != null) {
						httpClient.getConnectionManager().shutdown();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				if (null != listener) {
					listener.onDelete(url);
				}
				// 通知Task，更新失败提示
				if (!StringUtils.isEmpty(e.getMessage()) 
						&& e.getMessage().contains("space")
						&& null != AppManager.getAppManager().currentActivity()) {
					ToastUtils.showLongToastOnUI(AppManager.getAppManager().currentActivity(), R.string.c_baby_msg_7);
				}
			} finally {
				LogUtils.d(TAG, "移除下载任务=====>" + url);
				// Removal runs whether the download succeeded or failed; the set is then checked
				// under its own lock, the same lock onStartCommand and onUnbind take before they
				// test its size.
				activeUrls.remove(url);
				synchronized (activeUrls) {
					if (activeUrls.size() <= 0) { // 删除服务
						LogUtils.d(TAG, "所有下载执行完毕=====>");
						// stopSelf(startId) stops the service only if no later start request has
						// arrived since; without a recorded id the service stops unconditionally.
						if (null != startIds.get(url)) {
							stopSelf(startIds.get(url));
						} else {
							stopSelf();
						}
					} else {
						LogUtils.d(TAG, "继续下载=====>" + activeUrls.size());
					}
				}
			}
		}
	}

}
