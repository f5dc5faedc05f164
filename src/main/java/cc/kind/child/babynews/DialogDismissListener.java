/*
 * Closes the VersionUtils update dialog on click, unless its activity is finishing; any exception
 * from dismiss is printed.
 */
package cc.kind.child.babynews;

import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {

	final VersionUtils versionUtils;

	DialogDismissListener(VersionUtils versionutils) {
		versionUtils = versionutils;
	}

	public void onClick(View view) {
		if (versionUtils.activity.isFinishing())
			return;
		try {
			versionUtils.updateDialog.dismiss();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
