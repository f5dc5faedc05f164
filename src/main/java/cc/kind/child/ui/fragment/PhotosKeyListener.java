package cc.kind.child.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

class PhotosKeyListener implements View.OnKeyListener {
    final BabyPhotosFragment fragment;

    PhotosKeyListener(BabyPhotosFragment paramBabyPhotosFragment) {
        this.fragment = paramBabyPhotosFragment;
    }

    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        // 20 is KeyEvent.KEYCODE_DPAD_DOWN. Returning false leaves the key to the view.
        int i = 20;
        if ((paramInt == i) && (!this.fragment.noMoreData))
            this.fragment.loadMore();
        return false;
    }
}
