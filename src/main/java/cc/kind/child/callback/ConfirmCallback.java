/*
 * Single-method listener called when the user confirms an action.
 */
package cc.kind.child.callback;

public interface ConfirmCallback {

	void onConfirm();
}
