package cc.kind.child.view.photoview;

import cc.kind.child.view.photoview.listener.PhotoViewListener;

/**
 * Holds the tap listener type under the name its implementers use.
 */
public final class g {

	private g() {
	}

	/** The photo tap listener: a(View, x, y) on a single tap on the picture. */
	public interface e extends PhotoViewListener {
	}
}
