/*
 * Each constant holds the gravity that TopToast.show puts on the notice's FrameLayout parameters.
 */
package cc.kind.child.view.toast;

import android.view.Gravity;

/**
 * Where a TopToast shows inside its container.
 */
public enum ToastPosition {
    TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    final int gravity;

    ToastPosition(int gravity) {
        this.gravity = gravity;
    }
}
