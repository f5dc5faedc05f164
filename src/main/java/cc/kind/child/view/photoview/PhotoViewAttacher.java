/*
 * Holds OnPhotoTapListener, which adds nothing to PhotoViewListener, so its implementations can be
 * passed to PhotoView.setListener; the private constructor prevents instances.
 */
package cc.kind.child.view.photoview;

import cc.kind.child.view.photoview.listener.PhotoViewListener;

/**
 * Holds the tap listener type under the name its implementers use.
 */
public final class PhotoViewAttacher {

	private PhotoViewAttacher() {
	}

	/** The photo tap listener: onPhotoTap(View, x, y) on a single tap on the picture. */
	public interface OnPhotoTapListener extends PhotoViewListener {
	}
}
