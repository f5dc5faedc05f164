/*
 * Callback for single taps that land inside a PhotoView's drawn picture; taps outside it are not
 * reported.
 */
package cc.kind.child.view.photoview.listener;

import android.view.View;

/**
 * Hears a single tap on a PhotoView's picture: x and y are where in the picture, 0 to 1 from its
 * left and top edges.
 */
public interface PhotoViewListener {
	void onPhotoTap(View view, float x, float y);
}
