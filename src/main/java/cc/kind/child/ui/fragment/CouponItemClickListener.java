/*
 * Reports the coupon behind a tapped row to the fragment's callback listener, doing nothing when
 * the adapter, the row's data or the listener is missing.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.adapter.CouponListAdapter;
import cc.kind.child.bean.CouponInfo;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final CouponListFragment fragment;

	CouponItemClickListener(CouponListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.adapter != null) {
			// The raw list position is used as the adapter index, with no header offset
			// subtracted.
			CouponInfo bean = ((CouponListAdapter) fragment.adapter)
					.getDataAtPosition(position);
			if (bean != null && fragment.fragmentCallbackListener != null) {
				fragment.fragmentCallbackListener.onFragmentCallBack(bean);
			}
		}
	}
}
