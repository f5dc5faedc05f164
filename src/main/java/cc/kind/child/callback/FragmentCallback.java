/*
 * Both reporting methods take untyped varargs, so host and fragment must agree on the type and
 * meaning of each position.
 */
package cc.kind.child.callback;

import android.view.KeyEvent;

/**
 * How a fragment reports to its host: the first parameter usually says what happened.
 */
public interface FragmentCallback {

	void onFragmentInitialized(Object... params);

	void onFragmentCallBack(Object... params);

	/** Whether the key was handled. */
	boolean onKeyDown(int keyCode, KeyEvent event);
}
