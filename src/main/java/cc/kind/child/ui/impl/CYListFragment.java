/*
 * Fetches a list from the server for a logged-in user and binds it to a subclass-supplied adapter,
 * or shows a prompt or toast when it can't. onCreateView caches the page config, initView finds
 * the prompt and list views, and fillData starts a ListLoadTask if login info is present. The task
 * posts the request in the background, maps the status code to a list, an empty list or an error,
 * and then updates the views and calls the onDataLoaded hook. items and adapter are shared between
 * that result path and onDestroyView, which clears them.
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
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.indexablelistview.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getFragmentType, getNetParams, getDataClass and getAdapter, which the load
 * path calls.
 */
public abstract class CYListFragment<T> extends BaseFragment implements
		ListPageConfig<T> {
	public ListView listView;
	protected List<T> items;
	public BaseAdapter adapter;
	private TextView promptView;
	private ListPageType config;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// config must be set here before fillData or the task use it.
		config = getFragmentType();
		return inflater.inflate(R.layout.common_view_list_fragment, null);
	}

	@Override
	public void onDestroyView() {
		if (items != null) {
			items.clear();
			items = null;
		}
		if (adapter != null) {
			// Only CYBaseAdapter instances get onDestroy; other adapters are simply released.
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
		// The prompt is hidden until a login, error or empty-data case shows it.
		if (promptView.getVisibility() == View.VISIBLE) {
			promptView.setVisibility(View.GONE);
		}
		listView = (ListView) getView().findViewById(R.id.common_view_lv);
		// Fast scroll is enabled only if the inflated list is an IndexableListView.
		if (listView instanceof IndexableListView) {
			((IndexableListView) listView).setFastScrollEnabled(true);
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		if (ComponentHolder.getComponent().getAccountService().getLoginInfo() != null) {
			new ListLoadTask().start(new Void[0]);
		} else {// 未登陆成功
			// No request is made without login info; the page's new-prompt text is shown instead.
			promptView.setText(config.getNewPromptRes());
			if (promptView.getVisibility() == View.GONE) {
				promptView.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ListLoadTask extends BaseTask {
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
			// The code at result[0] picks the branch: "IM_000" parses result[1], "IM_001" gives an
			// empty list, and anything else stores result[1] as the error and leaves datas null.
			if ("IM_000".equals(result[0])) {// 加载成功
				datas = JsonUtil.parseDataList(result[1], getDataClass());
			} else if ("IM_001".equals(result[0])) {// 无数据
				datas = new ArrayList<T>();
			} else {// 加载错误
				errorMessage = result[1];
			}
			return datas;
		}

		protected void showResult(List<T> datas) {
			// This targets BaseTask's onPostExecute directly, since the override here would call
			// showResult again.
			super.onPostExecute(datas);
			items = datas;
			if (items == null) {// 加载数据错误
				// An empty server message falls back to the c_msg_30 string.
				if (StringUtils.isEmpty(errorMessage)) {
					errorMessage = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_msg_30);
				}
				// Once rows are on screen, an error is only toasted (in the container if its id is
				// positive) so the list is kept. With no rows, the prompt carries the error.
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
					// An empty result still installs the adapter when headers exist, so they
					// remain visible.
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
			// The dialog closes on every branch.
			if (mLoadDialogManager != null) {
				mLoadDialogManager.dismissDialog();
			}
			// Runs after every result, including errors and empty data, once the dialog has been
			// dismissed.
			onDataLoaded();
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

	public void addHeaderView(View header) {
		// listView is only set after initView.
		listView.addHeaderView(header);
	}

	// 每次加载结束后调用，子类可重写
	public void onDataLoaded() {
	}
}
