/*
 * Stores the tapped color in MakeAlbumFragment.selectedColor, marks it as selected in the color
 * adapter and redraws the list.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.bean.ProductColor;

/**
 * 颜色选择点击事件
 */
class ProductColorClickListener implements AdapterView.OnItemClickListener {
    ProductColorClickListener(MakeAlbumFragment fragment) {
        this.fragment = fragment;
    }

    final MakeAlbumFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (fragment.colorAdapter != null) {
            // selectedColor is overwritten even when the position yields null; only a non-null
            // color updates the adapter.
            fragment.selectedColor = (ProductColor) fragment.colorAdapter
                    .getDataAtPosition(position);
            if (fragment.selectedColor != null) {
                fragment.colorAdapter
                        .setSelectedAlbumColor(fragment.selectedColor);
                fragment.colorAdapter.notifyDataSetChanged();
            }
        }
    }
}
