/*
 * Hands a loaded list to the sign-in load task's renderViews when run, on whichever thread it is
 * posted to.
 */
package cc.kind.child.ui.fragment;

import java.util.List;

class SigninDataRunnable implements Runnable {
	final BabySigninFragment.SigninLoadTask listener;
	private final List dataList;
	SigninDataRunnable(BabySigninFragment.SigninLoadTask loadTask, List dataList) {
		listener = loadTask;
		this.dataList = dataList;
	}

	@Override
	public void run() {
		listener.renderViews(dataList);
	}
}
