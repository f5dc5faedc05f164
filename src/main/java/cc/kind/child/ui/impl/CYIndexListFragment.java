/*
 * Loads a list from the server for a logged-in user, optionally sorts it, and hands it to a
 * subclass-supplied adapter, showing a prompt or a toast when there is nothing to show.
 * onCreateView caches the page config, initView finds the prompt and list views, and fillData
 * starts an IndexLoadTask when login info exists. The task posts the request on a background
 * thread, parses or classifies the reply, and then installs the adapter on the UI side. The items
 * and adapter fields are shared between the task's result path and onDestroyView, which releases
 * both.
 */
package cc.kind.child.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.ListPageConfig;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.GroupedStringUtil;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.indexablelistview.IndexableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T must be Sortable so the parsed list can be passed to GroupedStringUtil.srot. Subclasses supply
 * getFragmentType, getNetParams, getDataClass and getAdapter.
 */
public abstract class CYIndexListFragment<T extends GroupedStringUtil.Sortable> extends BaseFragment
		implements ListPageConfig<T> {
	protected ListView listView;
	protected List<T> items;
	public BaseAdapter adapter;
	private TextView promptView;
	private ListPageType config;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// config is read later by fillData and by the task, so onCreateView must run before either
		// of them.
		config = getFragmentType();
		return inflater.inflate(R.layout.common_view_list_fragment2, null);
	}

	@Override
	public void onDestroyView() {
		if (items != null) {
			items.clear();
			items = null;
		}
		if (adapter != null) {
			// Only CYBaseAdapter instances get an onDestroy call; any other BaseAdapter is just
			// dropped.
			if (adapter instanceof CYBaseAdapter) {
				((CYBaseAdapter) adapter).onDestroy();
			}
			adapter = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void initView() {
		promptView = (TextView) getView().findViewById(
				R.id.common_view_tv_prompt);
		// The prompt starts hidden and is shown again only when not logged in, on an error, or on
		// an empty result.
		if (promptView.getVisibility() == View.VISIBLE) {
			promptView.setVisibility(View.GONE);
		}
		listView = (ListView) getView().findViewById(R.id.common_view_lv);
		// Fast scroll is turned on only when the layout's list is an IndexableListView.
		if (listView instanceof IndexableListView) {
			((IndexableListView) listView).setFastScrollEnabled(true);
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		if (ComponentHolder.getComponent().getAccountService().getLoginInfo() != null) {
			new IndexLoadTask().start(new Void[0]);
		} else {// 未登陆成功
			// Without login info no request is sent and the prompt shows the page's new-prompt
			// text instead.
			promptView.setText(config.getNewPromptRes());
			if (promptView.getVisibility() == View.GONE) {
				promptView.setVisibility(View.VISIBLE);
			}
		}
	}

	private class IndexLoadTask extends BaseTask {
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mLoadDialogManager != null) {
				mLoadDialogManager.showDialog();
			}
		}

		protected List<T> loadItems(Void... params) {
			List<T> datas = null;
			String[] result = NetUtils.postRequest(activity,
					getFragmentType().getUrlRes(), getNetParams());
			// result[0] holds a status code. "IM_000" means parse result[1], "IM_001" means an
			// empty list, and any other code keeps result[1] as the error text and returns null.
			if ("IM_000".equals(result[0])) {// 加载成功
				datas = JsonUtil.parseDataList(result[1], getDataClass());
				if (CYIndexListFragment.this.config.isEnabled()) {// 如果支持根据拼音排序
					// When sorting is enabled, srot receives a one-entry weight map along with the
					// parsed list.
					Map<Character, Integer> weightMap = new HashMap<Character, Integer>();
					weightMap.put('重', 2);
					GroupedStringUtil.srot(weightMap, datas);
				}
			} else if ("IM_001".equals(result[0])) {// 无数据
				datas = new ArrayList<T>();
			} else {// 加载错误
				errorMessage = result[1];
			}
			return datas;
		}

		protected void showResult(List<T> datas) {
			// This is BaseTask's onPostExecute; calling the overridden one here would loop back
			// into showResult.
			super.onPostExecute(datas);
			items = datas;
			if (items == null) {// 加载数据错误
				// If the server sent no error text, the generic c_msg_30 string is used.
				if (StringUtils.isEmpty(errorMessage)) {
					errorMessage = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_msg_30);
				}
				// If rows are already showing, they stay and the error appears as a toast,
				// anchored in the container when its id is positive. Otherwise the error text
				// replaces the content in the prompt.
				if (adapter != null && adapter.getCount() > 0) {// 设置过adpter
					if (config.getContainerId() > 0) {
						ToastUtils.showTextFromTopOnUI(activity, errorMessage,
								config.getContainerId());
					} else {
						ToastUtils.showShortToast(errorMessage);
					}
				} else {
					promptView.setText(errorMessage);
					if (promptView.getVisibility() == View.GONE) {
						promptView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (items.size() == 0) {// 无数据
					// With header views present, the adapter is still set on an empty result so
					// the headers stay visible instead of showing the empty prompt.
					if (listView.getHeaderViewsCount() > 0) {
						adapter = getAdapter();
						listView.setAdapter(adapter);
					} else {
						promptView.setText(config.getNullPromptRes());
						if (promptView.getVisibility() == View.GONE) {
							promptView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					adapter = getAdapter();
					listView.setAdapter(adapter);
				}
			}
			// The loading dialog is dismissed on every result path.
			if (mLoadDialogManager != null) {
				mLoadDialogManager.dismissDialog();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadItems((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((List<T>) result);

		}
	}

	/**
	 * listView is null until initView has run.
	 */
	public void addHeaderView(View header) {
		listView.addHeaderView(header);
	}
}
