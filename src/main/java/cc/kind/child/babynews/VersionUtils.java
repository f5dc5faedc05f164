/*
 * Decides whether the installed app needs an update and runs the dialog and download flow that
 * follows. The constructor reads the installed version code. checkUpdate and checkForcedUpdate
 * compare it with the server VersionBean or with Umeng online parameters and show an update
 * dialog. Confirming leads to downloadOrInstall, which installs a cached APK or binds
 * DownloadService. The connection and callback of that service reach back into the package-visible
 * dialog and activity fields. release must be the last call.
 */
package cc.kind.child.babynews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.UmengVersion;
import cc.kind.child.bean.VersionBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.service.DownloadService;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.MD5Utils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VersionUtils {
	private static final String LOG_TAG = "<VersionUtils>";
	/**
	 * Stays 0 when the package lookup fails, so any positive server version then counts as newer.
	 */
	private long currentVersionCode;
	Activity activity;
	/**
	 * Application context, used for strings, package info and Umeng parameters; dialogs and
	 * service binding use activity.
	 */
	Context context;
	private VersionBean versionBean;
	ProgressDialog progressDialog;
	ConfirmDialog updateDialog;

	public VersionUtils(Activity activity, VersionBean versionBean) {
		super();
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.versionBean = versionBean;

		try {
			this.currentVersionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by startDownload and cleared by unbindDownloadService; a non-null value means a binding
	 * is held.
	 */
	private ServiceConnection serviceConnection;

	public void release() {
		// Unbinding comes first because it needs activity, which is nulled below. With versionBean
		// null, later check calls return at once.
		unbindDownloadService();
		progressDialog = null;
		activity = null;
		updateDialog = null;
		versionBean = null;
		context = null;
	}

	/**
	 * 绑定下载服务，由service处理下载回调
	 * 
	 * @param url
	 * @param cancelable
	 */
	private void startDownload(String url, boolean cancelable) {
		serviceConnection = new DownloadServiceConnection(this, url,
				cancelable);
		Intent serviceIntent = new Intent(activity, DownloadService.class);
		serviceIntent.putExtra("url", url);
		// The download itself is started in onServiceConnected of the connection. BIND_AUTO_CREATE
		// creates the service if it is not running.
		activity.bindService(serviceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void unbindDownloadService() {
		if (serviceConnection != null) {
			activity.unbindService(serviceConnection);
			// Cleared so that a second call, e.g. release after a finished download, does not
			// unbind again.
			serviceConnection = null;
		}
	}

	/**
	 * 构建并显示一个进度条Dialog
	 */
	final void showProgressDialog(boolean cancelable) {
		// An existing dialog is reused and not rebuilt, so its cancelable setting stays the one
		// from the first download.
		if (activity != null && !activity.isFinishing() && progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(R.string.c_msg_31);
			progressDialog.setMessage(context.getString(R.string.c_msg_32));
			progressDialog.setProgress(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(cancelable);
		}
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Progress is set to full before closing. The dialog object is kept for reuse, and the
			// service is unbound whether or not the dialog was showing.
			progressDialog.setProgress(100);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		unbindDownloadService();
	}

	/**
	 * 从友盟在线参数中读取版本日志和下载地址，都存在时加入列表
	 */
	private void addUmengVersion(String logKey, String urlKey,
			String versionCode, List<UmengVersion> list) {
		String versionLog = MobclickAgent.getConfigParams(context, logKey);
		String versionUrl = MobclickAgent.getConfigParams(context, urlKey);
		// Entries that lack either the log or the url are dropped. versionCode must parse as an
		// int, or NumberFormatException reaches the catch in checkUpdate.
		if (!StringUtils.isEmpty(versionLog)
				&& !StringUtils.isEmpty(versionUrl)) {
			list.add(new UmengVersion(Integer.parseInt(versionCode),
					versionLog, versionUrl));
		}
	}

	/**
	 * 
	 * 是否升级版本
	 * 
	 */
	public void checkUpdate(boolean manual) {
		if (versionBean == null) {
			return;
		}

		try {
			// A newer server version whose log lacks the marker text gets the optional dialog. If
			// the marker is present nothing is shown here, because checkForcedUpdate handles that
			// case.
			if (versionBean.getVersion() > currentVersionCode) {
				if (StringUtils.isEmpty(versionBean.getLog())
						|| !versionBean.getLog().contains("重要更新")) {
					// 选择性升级
					showOptionalUpdateDialog(versionBean.getLog(), versionBean.getPath());
				}
			}

			else if (manual) {
				// A manual check with no newer server version only shows a short toast; an
				// automatic check falls through to the Umeng parameters.
				ToastUtils.showShortToast(R.string.c_msg_33);
			} else {
				BabyInfo babyInfo = ComponentHolder.getComponent()
						.getAccountService().getBabyInfo();
				String version_code = "";
				if (babyInfo != null) {
					// Candidates come from three Umeng parameter sets, keyed by kindergarten id,
					// device model and parent id. Each one counts only if its code exceeds the
					// installed one.
					List<UmengVersion> list = new ArrayList<UmengVersion>();

					version_code = com.umeng.analytics.MobclickAgent
							.getConfigParams(context, "version_code_c"
									+ babyInfo.getKindergarten_id());
					LogUtils.d(LOG_TAG, "version_code_company_id=====>"
							+ version_code);
					// A non-numeric code makes parseInt throw, which aborts the whole check
					// through the outer catch.
					if (!StringUtils.isEmpty(version_code)
							&& Integer.parseInt(version_code) > currentVersionCode) {
						addUmengVersion("version_log_c" + babyInfo.getKindergarten_id(), "version_url_c"
								+ babyInfo.getKindergarten_id(),
								version_code, list);
					}

					version_code = com.umeng.analytics.MobclickAgent
							.getConfigParams(context, "version_code_"
									+ android.os.Build.MODEL);
					LogUtils.d(LOG_TAG, "version_code_model=====>"
							+ version_code);
					if (!StringUtils.isEmpty(version_code)
							&& Integer.parseInt(version_code) > currentVersionCode) {
						addUmengVersion("version_log_" + android.os.Build.MODEL, "version_url_" + android.os.Build.MODEL, 
								version_code, list);
					}

					LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
					// The list is only evaluated inside this block, so without login info the
					// kindergarten and model candidates are never shown.
					if (loginInfo != null) {
						version_code = com.umeng.analytics.MobclickAgent
								.getConfigParams(context, "version_code_u"
										+ loginInfo.getParent_id());
						LogUtils.d(LOG_TAG, "version_code_userid=====>"
								+ version_code);
						if (!StringUtils.isEmpty(version_code)
								&& Integer.parseInt(version_code) > currentVersionCode) {
							addUmengVersion("version_log_u" + loginInfo.getParent_id(), "version_url_u"
									+ loginInfo.getParent_id(),
									version_code, list);
						}

						if (list.size() > 0) {
							VersionComparator comparator = new VersionComparator(this);
							Collections.sort(list, comparator);
							// max returns the entry with the highest code, e.g. codes 31, 35 and
							// 33 give 35. The list is non-empty here, so the result is never null.
							UmengVersion maxUmengVersion=(UmengVersion) Collections.max(list, comparator);
							if (maxUmengVersion!=null) {
								LogUtils.d(LOG_TAG, "maxUmengVersion=====>"+maxUmengVersion.toString());
								// The log of that entry decides the dialog: the marker text makes
								// it the forced one, otherwise it is the optional one.
								if (maxUmengVersion.getVersion_log().contains("重要更新")) 
								showForcedUpdateDialog(maxUmengVersion.getVersion_log(), maxUmengVersion.getVersion_url());
								else showOptionalUpdateDialog(maxUmengVersion.getVersion_log(), maxUmengVersion.getVersion_url());
							}
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void checkForcedUpdate() {
		if (versionBean == null) {
			return;
		}

		try {
			if (versionBean.getVersion() > currentVersionCode) {
				// Only the marker case is handled, which is the counterpart of the first branch in
				// checkUpdate; exceptions are printed and the check ends.
				if (!StringUtils.isEmpty(versionBean.getLog())
						&& versionBean.getLog().contains("重要更新")) {
					// 强制升级
					showForcedUpdateDialog(this.versionBean.getLog(), this.versionBean.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * 构建一个不可取消的强制升级对话框
	 * 
	 * @param log
	 * @param url
	 */
	private void showForcedUpdateDialog(String log, String url) {
		// One ConfirmDialog serves both dialog kinds and is reconfigured through its builder calls
		// each time.
		if (updateDialog == null) {
			updateDialog = new ConfirmDialog(activity,
					R.style.dialog_untran);
		}

		// This dialog cannot be dismissed and has only a confirm button. Its listener downloads
		// with a non-cancelable progress dialog.
		updateDialog.withTitle(R.string.c_msg_34).withMessage((CharSequence) log)
				.withCancelable(false).withCancelableOnTouchOutside(false)
				.withEffect(DialogAnimation.SlideBottom).withDuration(300)
				.withConfirmText(R.string.c_msg_35)
				.withCustomView(R.layout.custom_view, activity)
				.setConfirmClick(new OptionalUpdateClickListener(this, url));

		// A finishing activity gets no dialog; other errors from show are only printed.
		if (!activity.isFinishing()) {
			try {
				updateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 构建一个可供用户选择是否进行升级的对话框
	 * 
	 * @param log
	 * @param url
	 */
	private void showOptionalUpdateDialog(String log, String url) {
		if (updateDialog == null) {
			updateDialog = new ConfirmDialog(activity,
					R.style.dialog_untran);
		}

		// Here confirming downloads with a cancelable progress dialog, and the cancel button gets
		// its own listener.
		updateDialog.withTitle(R.string.c_msg_34).withMessage((CharSequence) log)
				.withCancelableOnTouchOutside(false)
				.withEffect(DialogAnimation.SlideBottom).withDuration(300)
				.withConfirmText(R.string.c_msg_35).withCancelText(R.string.c_general_ui_2)
				.withCustomView(R.layout.custom_view, activity)
				.setConfirmClick(new ForcedUpdateClickListener(this, url))
				.setCancelClick(new DialogDismissListener(this));

		if (!activity.isFinishing()) {
			try {
				updateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The download or install.
	 * 
	 * @param url
	 *            the url
	 */
	public void downloadOrInstall(String url,
			boolean cancelable) {

		if (!StringUtils.isEmpty(url)) {
			// The cache name is the MD5 of the url plus .apk, so the same url always maps to the
			// same file.
			File file = new File(SDcardUtils.getApkCachePath(context),
					MD5Utils.md5(url) + ".apk");
			// For an existing file the stored status decides: 0 downloads again, 1 only shows a
			// toast, 2 installs the file, and any other value does nothing.
			if (file != null && file.exists()) {
				// 0: 未下载, 1: 下载中, 2: 已下载完成
				switch (ComponentHolder.getComponent().getDbManager().getFileDownloadStatus(url)) {
				case 0:
					if (LogUtils.DEBUG) {
						LogUtils.d(LOG_TAG,
								"file not exists=====>");
					}
					startDownload(url, cancelable);
					break;
				case 1:
					if (LogUtils.DEBUG) {
						LogUtils.d(LOG_TAG,
								"file is downloading=====>");
					}
					ToastUtils.showShortToast(R.string.c_msg_37);
					break;
				case 2:
					if (LogUtils.DEBUG) {
						LogUtils.d(LOG_TAG,
								"file exists=====>");
					}
					IntentUtils.installApk(activity, file);
					break;
				default:
					break;
				}
			} else {
				if (LogUtils.DEBUG) {
					LogUtils.d(LOG_TAG, "file not exists=====>");
				}
				// Without a cached file the download starts whatever the stored status is.
				startDownload(url, cancelable);
			}
		}
	}
}
