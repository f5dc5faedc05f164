/*
 * Posts the coupon request to the coupon endpoint in the background, using the parameters from the
 * RequestType. Back on the UI thread it hides the loading dialog and either hands the parsed
 * CouponInfo to the fragment or shows a toast. The loading dialog is shown before the request and
 * dismissed after it. errorMessage carries the server's message from the background step to the UI
 * step.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.CouponInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class CouponCallback implements AsyncTaskCallback {

    final OrderInfoFragment fragment;

    /**
     * Set on the background thread when the server answers with a code other than IM_000, and read
     * afterwards in onCouponLoaded. It is never reset, so a later failure with no message of its
     * own reuses an earlier one.
     */
    private String errorMessage;

    CouponCallback(OrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... args) {
        return loadCoupon(requestType, (Void[]) args);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object results) {
        onCouponLoaded(requestType, (CouponInfo) results);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    public CouponInfo loadCoupon(RequestType requestType, Void... params) {
        String[] result = NetUtils.postRequest(fragment.activity.getApplicationContext(), R.string.url_setCoupon, requestType.getNetParamsMap());
        CouponInfo couponInfo = null;
        // result[0] is the status code and result[1] is the body on success or the message on
        // failure. If IM_000 comes back but parsing yields null, errorMessage is left unchanged.
        if ("IM_000".equals(result[0])) {
            couponInfo = JsonUtil.parseDataObject(result[1], CouponInfo.class);
        } else {
            errorMessage = result[1];
        }
        return couponInfo;
    }

    public void onCouponLoaded(RequestType requestType, CouponInfo coupon) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        if (coupon != null) {
            fragment.setCoupon(coupon);
        } else {
            // Falls back to the generic c_msg_30 text when neither the server nor an earlier run
            // supplied a message.
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        }
    }
}
