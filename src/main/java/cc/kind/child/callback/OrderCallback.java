/*
 * Reports how a payment ended; AlipayHelper may pass a null reason.
 */
package cc.kind.child.callback;

import cc.kind.child.bean.CYOrder;

public interface OrderCallback {

	void onOrderPaid(CYOrder order);

	void onOrderFailed(CYOrder order, String reason);
}
