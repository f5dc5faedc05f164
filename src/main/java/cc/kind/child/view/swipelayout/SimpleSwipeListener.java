package cc.kind.child.view.swipelayout;

/**
 * Hears a SwipeLayout open (onOpen) and close (onClose); both do nothing until overridden.
 */
public class SimpleSwipeListener {

	/** The layout has opened, its bottom view in full sight. */
	public void onOpen(SwipeLayout layout) {
	}

	/** The layout has closed, its surface back in place. */
	public void onClose(SwipeLayout layout) {
	}
}
