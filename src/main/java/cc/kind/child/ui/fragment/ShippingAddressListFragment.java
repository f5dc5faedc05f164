/*
 * Shows the user's shipping addresses in a list. A header row opens the add form, and each swipe
 * row's delete button removes its address through a background task. A header click reports code 4
 * to the host, and the host calls addAddress once a new address is saved. toggleEditMode flips
 * editStatus between 0 and 1, pushes it into the adapter, and removes or restores the header. The
 * adapter is built from the inherited items with the user id, this fragment as click listener and
 * the swipe listener.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import cc.kind.child.R;
import cc.kind.child.adapter.ShippingAddressSwipeAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.impl.CYListFragment;
import cc.kind.child.view.swipelayout.SimpleSwipeListener;
import cc.kind.child.view.swipelayout.SwipeLayout;

import java.util.HashMap;
import java.util.Map;

public class ShippingAddressListFragment extends
		CYListFragment<UserAddressInfo> implements View.OnClickListener {

	/**
	 * -1 means no row is open; reset to -1 on entering edit mode.
	 */
	int openPosition = -1;
	SwipeLayout swipeLayout;
	private SimpleSwipeListener swipeListener = new ShippingAddressSwipeListener(
			this);
	private AsyncTaskCallback<Void, Void, String[]> deleteTask = new ShippingAddressDeleteTask(
			this);

	private View headerView;
	private String userId;
	/**
	 * 0 is normal mode and 1 is edit mode; toggleEditMode writes it.
	 */
	int editStatus;

	@Override
	public void onDestroyView() {
		swipeLayout = null;
		headerView = null;
		super.onDestroyView();
	}

	@Override
	public ListPageType getFragmentType() {
		return ListPageType.TYPE_SHIPPING_ADDRESS;
	}

	@Override
	protected void initView() {
		super.initView();
		getView().setBackgroundResource(R.color.color_setting_bkg);
		
		headerView = View.inflate(activity,
				R.layout.fragment_shipping_address_header, null);
		addHeaderView(headerView);
	}

	public void setHeaderClickable(boolean b) {
		if (headerView != null) {
			if (b) {
				headerView.setOnClickListener(this);
			} else {
				headerView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Closes the current swipe layout, passing b to close; with no layout it does nothing.
	 */
	private void setSwipeEnabled(boolean b) {
		if (swipeLayout != null) {
			swipeLayout.close(b);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		headerView.setOnClickListener(this);
		listView.setOnItemClickListener(new ShippingAddressItemClickListener(
				this));
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public BaseAdapter getAdapter() {
		return new ShippingAddressSwipeAdapter(items, userId, this,
				swipeListener);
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
	public Class<UserAddressInfo> getDataClass() {
		return UserAddressInfo.class;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shipping_address_view_address:
			if (fragmentCallbackListener != null) {
				fragmentCallbackListener.onFragmentCallBack(4); // 跳入添加地址界面
			}
			break;
		// Delete buttons carry their row position as an Integer tag. The open row is closed before
		// the delete request is sent, and a missing tag, adapter or row does nothing.
		case R.id.shipping_address_btn_del: {
			Object tag = v.getTag();
			if (tag != null && tag instanceof Integer) {
				int position = (Integer) tag;
				if (adapter != null) {
					setSwipeEnabled(true);
					UserAddressInfo data = ((ShippingAddressSwipeAdapter) adapter).getDataAtPosition(position);
					if (data != null) {
						deleteAddress(data);
					}
				}
			}
		}
			break;
		}
	}

	public void addAddress(UserAddressInfo result) {
		if (adapter != null) {
			((ShippingAddressSwipeAdapter) adapter).addData(result);
			((ShippingAddressSwipeAdapter) adapter).clearFlags();
			adapter.notifyDataSetChanged();
		}
	}

	public int getEditStatus() {
		return editStatus;
	}
	
	public int toggleEditMode() {
		if (editStatus == 0) {
			editStatus = 1;
			openPosition = -1;
			if (adapter != null) {
				((ShippingAddressSwipeAdapter) adapter).setStatus(editStatus);
				adapter.notifyDataSetChanged();
			}
			// Edit mode removes the header so only address rows remain.
			listView.removeHeaderView(headerView);
		} else {
			editStatus = 0;
			setSwipeEnabled(false);
			if (adapter != null) {
				((ShippingAddressSwipeAdapter) adapter).setStatus(editStatus);
				adapter.notifyDataSetChanged();
			}
			// The adapter is detached while the header is re-added and then set again, which puts
			// the header back at the top.
			listView.setAdapter(null);
			addHeaderView(headerView);
			listView.setAdapter(adapter);
		}
		return editStatus;
	}

	/**
	 * The address rides along as the request tag and its id is sent as addrid; the result goes to
	 * deleteTask.
	 */
	private void deleteAddress(UserAddressInfo data) {
		CallbackTask<Void, Void, String[]> task = new CallbackTask<Void, Void, String[]>();
		RequestType type = new RequestType();
		type.setTag(data);
		Map<String, String> params = new HashMap<String, String>();
		params.put("addrid", data.getId());
		type.setNetParamsMap(params);
		task.setRequestType(type);
		task.setCallback(deleteTask);
		task.start2(new Void[0]);
	}
}
