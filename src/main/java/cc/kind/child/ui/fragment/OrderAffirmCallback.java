/*
 * Confirms an order with the server. onPreExecute shows the loading dialog, and the background
 * step posts the RequestType parameters to the affirm-order endpoint and returns the raw status
 * and message pair. The UI step hides the dialog and applies the outcome. On IM_000 the OrderInfo
 * attached as the request's tag is given pay state 4 and the order list is refreshed; any other
 * answer shows the server message or a generic one.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.OrderInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class OrderAffirmCallback implements AsyncTaskCallback {

    final OrderListFragment fragment;

    OrderAffirmCallback(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... args) {
        return affirmOrder(requestType, (Void[]) args);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object results) {
        onOrderAffirmed(requestType, (String[]) results);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    public String[] affirmOrder(RequestType requestType, Void... params) {
        return NetUtils.postRequest(fragment.activity.getApplicationContext(), R.string.url_affirmOrder, requestType.getNetParamsMap());
    }

    public void onOrderAffirmed(RequestType requestType, String[] result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        // A null result or one with fewer than two entries falls through to the generic c_msg_30
        // toast.
        if (result != null && result.length >= 2) {
            if ("IM_000".equals(result[0])) {
                Object userData = requestType.getTag();
                // The order object is changed in place, so the adapter only needs
                // notifyDataSetChanged. A missing tag, or one that is not an OrderInfo, skips the
                // update without any message.
                if (userData != null && userData instanceof OrderInfo) {
                    ((OrderInfo) userData).setIs_pay(4);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // An empty server message is replaced by the generic c_msg_30 text.
                if (!StringUtils.isEmpty(result[1])) {
                    ToastUtils.showShortToast(result[1]);
                } else {
                    ToastUtils.showShortToast(R.string.c_msg_30);
                }
            }
        } else {
            ToastUtils.showShortToast(R.string.c_msg_30);
        }
    }
}
