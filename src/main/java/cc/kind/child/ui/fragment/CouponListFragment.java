/*
 * Shows coupons as a CYListFragment of CouponInfo, giving it a CouponListAdapter over the
 * inherited items, the coupon page type, the data class and a white background. Row taps go to
 * CouponItemClickListener.
 */
package cc.kind.child.ui.fragment;

import android.widget.BaseAdapter;

import cc.kind.child.R;
import cc.kind.child.adapter.CouponListAdapter;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.CouponInfo;
import cc.kind.child.ui.impl.CYListFragment;

import java.util.Map;

/**
 * 优惠券列表
 */
public class CouponListFragment extends CYListFragment<CouponInfo> {

	@Override
	public BaseAdapter getAdapter() {
		// Each call builds a new adapter over the shared items list, through createAdapter.
		return createAdapter();
	}

	@Override
	public ListPageType getFragmentType() {
		return ListPageType.TYPE_COUPON_LIST;
	}

	@Override
	protected void initView() {
		super.initView();
		getView().setBackgroundResource(R.color.white);
	}

	public CYBaseAdapter<CouponInfo> createAdapter() {
		return new CouponListAdapter(items);
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public Map<String, String> getNetParams() {
		return null;
	}

	@Override
	public Class<CouponInfo> getDataClass() {
		return CouponInfo.class;
	}

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new CouponItemClickListener(this));
	}
}
