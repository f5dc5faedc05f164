/*
 * Confirm handler for the dialog built by showOptionalUpdateDialog. It closes the update dialog,
 * then either reports no network, reports an empty url, or calls downloadOrInstall with a
 * cancelable progress dialog.
 */
package cc.kind.child.babynews;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class ForcedUpdateClickListener implements
		View.OnClickListener {

	private final String url;

	final VersionUtils versionUtils;

	ForcedUpdateClickListener(VersionUtils versionUtils, String url) {
		this.versionUtils = versionUtils;

		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// Dismissing is skipped while the activity is finishing; other dismiss errors are only
		// printed.
		if (!versionUtils.activity.isFinishing()) {
			try {
				versionUtils.updateDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!NetUtils.checkNetwork(versionUtils.context)) {
			ToastUtils.showShortToast(R.string.c_net_msg5);
		} else if (!StringUtils.isEmpty(url)) {
			versionUtils.downloadOrInstall(url, true);
		} else {
			ToastUtils.showLongToast(R.string.c_msg_36);
		}
	}
}
