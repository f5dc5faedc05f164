/*
 * Plugs ProductList items into CYListFragment by supplying the adapter, the page type, request
 * parameters and the item class.
 */
package cc.kind.child.ui.fragment;

import android.widget.BaseAdapter;

import cc.kind.child.adapter.ProductListAdapter;
import cc.kind.child.adapter.base.BaseListAdapter;
import cc.kind.child.application.PageType;
import cc.kind.child.bean.ProductList;
import cc.kind.child.ui.impl.CYListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 商品列表界面
 */

public class ProductListFragment extends CYListFragment<ProductList> {
    @Override
    public BaseAdapter getAdapter() {
        // Each call builds a new adapter over the inherited context, dataList and listView.
        return createAdapter();
    }

    @Override
    public PageType getPageType() {
        return PageType.TYPE_MYWALLET_PRODUCT_LIST;
    }

    public BaseListAdapter<ProductList> createAdapter() {
        return new ProductListAdapter(context, dataList, listView);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // No extra request parameters are sent; the map is empty but never null.
        return new HashMap<String, String>();
    }

    @Override
    public Class<ProductList> getDataClass() {
        return ProductList.class;
    }
}
