/*
 * Tracks which address row has its swipe layout open. Opening stores the layout and its Integer
 * tag as openPosition and plays a Tada animation on the trash view; closing resets both.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.view.swipelayout.SimpleSwipeListener;
import cc.kind.child.view.swipelayout.SwipeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class ShippingAddressSwipeListener extends SimpleSwipeListener {

    final ShippingAddressListFragment fragment;

    ShippingAddressSwipeListener(ShippingAddressListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        fragment.swipeLayout = layout;
        Object object = layout.getTag();
        if (object != null) {
            fragment.openPosition = (Integer) object;
        }
        YoYo.with(Techniques.Tada).duration(500L).delay(100L)
                .playOn(layout.findViewById(R.id.trash));
    }

    @Override
    public void onClose(SwipeLayout layout) {
        // -1 matches no list position, so the item click listener forwards every tap while nothing
        // is open.
        fragment.openPosition = -1;
        fragment.swipeLayout = null;
    }
}
