/*
 * Deletes a shipping address on the server and removes it from the list in
 * ShippingAddressListFragment. The request sends the RequestType's network parameters to
 * url_delAddr, and the UserAddressInfo to remove travels as the request's tag. The loading dialog
 * is shown before the call and dismissed when the result arrives, then a toast reports the
 * outcome.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.adapter.ShippingAddressSwipeAdapter;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

class ShippingAddressDeleteTask implements AsyncTaskCallback {

    final ShippingAddressListFragment fragment;

    ShippingAddressDeleteTask(ShippingAddressListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return deleteAddress(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object data) {
        onDeleteAddressResult(requestType, (String[]) data);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.show();
        }
    }

    public String[] deleteAddress(RequestType type, Void... params) {
        return NetUtils.postRequest(fragment.activity.getApplicationContext(),
                R.string.url_delAddr, type.getNetParamsMap());
    }

    public void onDeleteAddressResult(RequestType type, String[] result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismiss();
        }
        // A null or short result array falls back to the generic c_msg_30 text instead of being
        // indexed.
        if (result == null || result.length < 2) {
            ToastUtils.showShortToast(R.string.c_msg_30);
        } else if ("IM_000".equals(result[0])) {
            ToastUtils.showShortToast(R.string.c_album_msg_11);
            Object object = type.getTag();
            // The list changes only when the tag is a UserAddressInfo and an adapter exists.
            // Otherwise the success toast still shows but no row is removed.
            if (object != null && object instanceof UserAddressInfo) {
                UserAddressInfo address = (UserAddressInfo) object;
                if (fragment.adapter != null) {
                    ((ShippingAddressSwipeAdapter) fragment.adapter).removeData(address);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Server text is preferred, and an empty message falls back to c_msg_30.
            if (!StringUtils.isEmpty(result[1])) {
                ToastUtils.showShortToast(result[1]);
            } else {
                ToastUtils.showShortToast(R.string.c_msg_30);
            }
        }
    }
}
