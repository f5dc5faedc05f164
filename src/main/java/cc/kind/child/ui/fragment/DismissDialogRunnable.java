/*
 * When run, shows the outer fragment's loading dialog, if there is one, on the thread it was
 * posted to.
 */
package cc.kind.child.ui.fragment;

class DismissDialogRunnable implements Runnable {
	final BabySigninFragment.SigninLoadTask fragment;

	DismissDialogRunnable(BabySigninFragment.SigninLoadTask fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.outer.mLoadDialogManager != null) {
			fragment.outer.mLoadDialogManager.show();
		}
	}
}
