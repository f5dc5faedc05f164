/*
 * Asks the photos fragment for more items on each directional-pad down key event on the view,
 * unless the fragment has set noMoreData.
 */
package cc.kind.child.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

class PhotosKeyListener implements View.OnKeyListener {
    final BabyPhotosFragment fragment;

    PhotosKeyListener(BabyPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false leaves the key to the view.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (!this.fragment.noMoreData))
            this.fragment.loadMore();
        return false;
    }
}
