/*
 * Fetches the parent's address data for the order screen. The loading dialog is shown, and the
 * background step posts to the parent-data endpoint with no extra parameters and parses a
 * UserAddressInfo on IM_000. The UI step hides the dialog and stores the result on the fragment.
 * It then either refreshes the address and coupon views or shows an error toast.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class OrderInfoAddressCallback implements AsyncTaskCallback {

    /**
     * Set only when the server answers with a code other than IM_000. It is read on the UI thread
     * after the request and is never reset.
     */
    private String errorMessage;

    final OrderInfoFragment fragment;

    OrderInfoAddressCallback(OrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... args) {
        return loadUserAddress(requestType, (Void[]) args);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object results) {
        onAddressLoaded(requestType, (UserAddressInfo) results);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    public UserAddressInfo loadUserAddress(RequestType requestType, Void... params) {
        UserAddressInfo addressInfo = null;
        String[] result = NetUtils.postRequest(fragment.activity.getApplicationContext(), R.string.url_parentData, null);
        if ("IM_000".equals(result[0])) {
            addressInfo = JsonUtil.parseDataObject(result[1], UserAddressInfo.class);
        } else {
            errorMessage = result[1];
        }
        return addressInfo;
    }

    public void onAddressLoaded(RequestType requestType, UserAddressInfo result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        // The fragment's address is overwritten even with null, so a failed load clears an address
        // loaded earlier.
        fragment.address = result;
        if (fragment.address == null) {
            // Falls back to c_msg_30 when no server message was kept.
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        } else {
            fragment.refreshAddressView();
            fragment.refreshCouponView();
        }
    }
}
