/*
 * Submits an order. The loading dialog is shown, and the background step posts the RequestType
 * parameters to the put-order endpoint and returns the status and message pair. The UI step hides
 * the dialog and acts on the outcome. On IM_000 the order code is read from the body, a success
 * toast is shown, the order screen is closed and OrderAndCouponActivity is opened; failures show
 * the server message or a generic text.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.activity.OrderAndCouponActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import org.json.JSONObject;

class OrderSubmitCallback implements AsyncTaskCallback {
    final OrderInfoFragment fragment;

    OrderSubmitCallback(OrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... args) {
        return submitOrder(requestType, (Void[]) args);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object results) {
        onOrderSubmitted(requestType, (String[]) results);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    public String[] submitOrder(RequestType requestType, Void... params) {
        return NetUtils.postRequest(fragment.activity.getApplicationContext(), R.string.url_putOrder, requestType.getNetParamsMap());
    }

    public void onOrderSubmitted(RequestType requestType, String[] result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        if (result != null && result.length >= 2) {
            if ("IM_000".equals(result[0])) {
                // The code is read from data.code in the response JSON. If the body cannot be
                // parsed or lacks that field, id stays null and the new screen opens without the
                // INTENT_EXTRA_KEY_DATA extra.
                String id = null;
                try {
                    JSONObject jsonObj = new JSONObject(result[1]);
                    JSONObject data = jsonObj.getJSONObject("data");
                    id = data.getString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showLongToast(R.string.c_album_msg_12);
                Intent intent = new Intent(fragment.activity, OrderAndCouponActivity.class);
                if (id != null) {
                    intent.putExtra("INTENT_EXTRA_KEY_DATA", id);
                }
                // finish only schedules the close, so the activity can still be used afterwards to
                // start the next screen.
                fragment.activity.finish();
                IntentUtils.startActivity(fragment.activity, intent, TransitionType.TYPE_LEFT_IN);
            } else {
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
