/*
 * Handles the cancel button for one order. It dismisses the payment dialog unless the activity is
 * finishing, then starts a background task that sends the order's serial number as orderid. The
 * OrderInfo is attached as the request's tag, and the result is reported to the fragment's
 * pendingTask callback.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.bean.OrderInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.babynews.CallbackTask;

import java.util.HashMap;
import java.util.Map;

class OrderCancelClickListener implements View.OnClickListener {

    final OrderListFragment fragment;

    private final OrderInfo order;

    OrderCancelClickListener(OrderListFragment fragment, OrderInfo orderInfo) {
        this.fragment = fragment;
        this.order = orderInfo;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.activity.isFinishing()) {
            try {
                fragment.payDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CallbackTask task = new CallbackTask();
        RequestType requestType = new RequestType();
        Map<String, String> params = new HashMap<>();
        params.put("orderid", order.getOrder_sn());
        requestType.setNetParamsMap(params);
        // The tag travels with the request, so the callback can read this order back through
        // getTag.
        requestType.setTag(order);
        task.setRequestType(requestType);
        task.setCallback(fragment.pendingTask);
        task.start2(new Void[]{});
    }
}
