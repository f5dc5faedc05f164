/*
 * One call carries both amounts of change at once, not new totals.
 */
package cc.kind.child.callback;

/**
 * Told how much two values changed, e.g. the comment and flower counts of a baby news.
 */
public interface IntPairCallback {

	void onValuesChanged(int first, int second);
}
