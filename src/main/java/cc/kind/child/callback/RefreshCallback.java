/*
 * Single no-argument notification; each implementer decides what a refresh does.
 */
package cc.kind.child.callback;

public interface RefreshCallback {

	void onRefresh();
}
