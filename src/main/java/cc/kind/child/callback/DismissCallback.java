/*
 * One no-argument hook; it carries no state and returns nothing.
 */
package cc.kind.child.callback;

/**
 * Called once a login that was asked for has gone.
 */
public interface DismissCallback {

	void onDismiss();
}
