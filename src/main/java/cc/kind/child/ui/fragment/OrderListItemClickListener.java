/*
 * Opens logistics for a tapped order row. It reads the OrderInfo at the clicked position from the
 * order list adapter and passes it to the fragment.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.adapter.OrderListAdapter;
import cc.kind.child.bean.OrderInfo;

class OrderListItemClickListener implements AdapterView.OnItemClickListener {

    final OrderListFragment fragment;

    OrderListItemClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter != null) {
            // The position is used as is, with no header offset subtracted.
            OrderInfo info = ((OrderListAdapter) fragment.adapter).getDataAtPosition(position);
            fragment.openLogistics(info);
        }
    }
}
