/*
 * Dismisses VideoPlayer.networkDialog on click unless the activity is finishing, printing and
 * ignoring any exception from dismiss.
 */
package cc.kind.child.babynews;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final VideoPlayer host;

	DismissClickListener(final VideoPlayer target) {
		host = target;
	}

	@Override
	public void onClick(View v) {
		if (!host.activity.isFinishing()) {
			try {
				host.networkDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
