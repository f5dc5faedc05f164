/*
 * Forwards the tapped shipping address to the fragment callback, except when editStatus is 1 and
 * the tap lands on the row whose swipe layout is open.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class ShippingAddressItemClickListener implements AdapterView.OnItemClickListener {

    final ShippingAddressListFragment fragment;

    ShippingAddressItemClickListener(ShippingAddressListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(fragment.editStatus == 1 && fragment.openPosition == position)) {
            if (fragment.fragmentCallbackListener != null && fragment.adapter != null) {
                // Header rows shift positions, so with one header, position 2 maps to adapter item
                // 1.
                fragment.fragmentCallbackListener.onFragmentCallBack(fragment.adapter.getItem(
                        position - fragment.listView.getHeaderViewsCount()));
            }
        }
    }
}
