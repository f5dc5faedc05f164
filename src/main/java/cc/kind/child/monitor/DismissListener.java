/*
 * Click handler for the error dialog's button: it dismisses the dialog unless the activity is
 * already finishing, then sets a bottom-out transition and finishes the monitor screen.
 */
package cc.kind.child.monitor;

import android.view.View;

import cc.kind.child.application.TransitionType;

//取消回调 确认回调
class DismissListener implements android.view.View.OnClickListener {
	//拿到外部Activity
	final MonitorActivity activity;

	DismissListener(MonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			try {
				activity.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.animation_TYPE = TransitionType.TYPE_BOTTOM_OUT;
		activity.finish();
	}
}
