package cc.kind.child.view.swipelayout;

/**
 * Hears a SwipeLayout open (a) and close (b); both do nothing until overridden.
 */
public class SimpleSwipeListener {

	/** The layout has opened, its bottom view in full sight. */
	public void a(SwipeLayout layout) {
	}

	/** The layout has closed, its surface back in place. */
	public void b(SwipeLayout layout) {
	}
}
