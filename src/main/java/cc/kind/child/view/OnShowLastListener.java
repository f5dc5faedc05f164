/*
 * Single-method callback; whoever calls onShowLast decides what count holds.
 */
package cc.kind.child.view;

/**
 * Told when the last row of a list is shown, to load the next page.
 */
public interface OnShowLastListener {
    void onShowLast(int count);
}
