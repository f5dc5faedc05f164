/*
 * Saves a new or edited shipping address for ShippingAddressAddFragment and reports back through
 * the fragment callback. editMode chooses between url_saveAddr and url_addSite. On IM_000 the
 * returned id is written into fragment.address and the string "IM_000" is passed on; otherwise the
 * server text goes to errorMessage and null is passed on. onSaveAddressResult then calls back with
 * code 9 and the address, or shows an error toast.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import org.json.JSONObject;

class ShippingAddressSaveTask implements AsyncTaskCallback {

    final ShippingAddressAddFragment fragment;

    /**
     * Written in the background only on failure, and read in onSaveAddressResult.
     */
    private String errorMessage;

    ShippingAddressSaveTask(ShippingAddressAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return saveAddress(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object data) {
        onSaveAddressResult(requestType, (String) data);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.show();
        }
    }

    public String saveAddress(RequestType type, Void... params) {
        int urlId = fragment.editMode ? R.string.url_saveAddr : R.string.url_addSite;
        String[] result = NetUtils.postRequest(fragment.activity.getApplicationContext(),
                urlId, type.getNetParamsMap());
        // A reply whose data.id cannot be read still counts as saved, and the address keeps its
        // earlier id.
        if ("IM_000".equals(result[0])) {
            try {
                JSONObject data = new JSONObject(result[1]);
                JSONObject jsonObject = data.getJSONObject("data");
                if (fragment.address != null) {
                    fragment.address.setId(jsonObject.getString("id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "IM_000";
        } else {
            errorMessage = result[1];
            return null;
        }
    }

    public void onSaveAddressResult(RequestType type, String result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismiss();
        }
        if ("IM_000".equals(result)) {
            if (fragment.fragmentCallbackListener != null) {
                fragment.fragmentCallbackListener.onFragmentCallBack(9, fragment.address);
            }
        } else {
            // An empty or null server message is replaced with the c_msg_30 string, which is
            // stored back into the field.
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            ToastUtils.showShortToast(errorMessage);
        }
    }
}
