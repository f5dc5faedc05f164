package cc.kind.child.callback;

import cc.kind.child.bean.BabyInfo;

/**
 * Told by the account service how a login or a baby switch ended.
 */
public interface BabyInfoCallback {

	/** Whether the screen is up to show the service's messages itself. */
	boolean isReady();

	/** The baby and its session are loaded. */
	void onBabySelected(BabyInfo babyInfo);

	/** Failed with the given status code and message. */
	void onResult(String code, String message);

	/** Stopped before a baby was chosen, e.g. the account has several babies. */
	void onCancel();
}
