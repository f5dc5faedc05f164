/*
 * Loads product details for MakeAlbumFragment using the parameters from the RequestType. On
 * success it stores them in fragment.productInfo, sends the product title to the fragment callback
 * and refreshes the content. Any failure shows a toast.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.ProductInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

/**
 * 商品信息加载异步任务
 */
class ProductLoader implements AsyncTaskCallback {
    /**
     * 异常提示文本
     */
    private String errorMessage;

    final MakeAlbumFragment fragment;

    ProductLoader(MakeAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute(RequestType type) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public Object doInBackground(RequestType type, Object... params) {
        // type must be non-null because its parameter map is read; params are unused.
        return loadProduct(type, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType type, Object result) {
        showProduct(type, (ProductInfo) result);
    }

    public ProductInfo loadProduct(RequestType type, Void... params) {
        ProductInfo result = null;
        // 读取商品信息
        String[] response = NetUtils.postRequest(
                fragment.activity.getApplicationContext(),
                R.string.url_productData, type.getNetParamsMap());
        // Only IM_000 counts as success; every other code, IM_001 included, leaves the result null
        // and keeps response[1] as the message.
        if ("IM_000".equals(response[0])) {
            // 解析读取到的Json数据
            result = JsonUtil.parseDataObject(response[1], ProductInfo.class);
        } else {
            errorMessage = response[1];
        }
        return result;
    }

    public void showProduct(RequestType type, ProductInfo result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        if (result != null) {
            fragment.productInfo = result;
            if (fragment.fragmentCallbackListener != null) {
                fragment.fragmentCallbackListener
                        .onFragmentCallBack(fragment.productInfo
                                .getProduct_title());
            }
            fragment.refreshContent();
        } else {
            // When the server gave no text, the generic c_msg_30 message is shown.
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext()
                        .getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        }
    }
}
