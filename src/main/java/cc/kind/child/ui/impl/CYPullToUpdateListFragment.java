/*
 * Drives a pull-to-refresh list with automatic load-more, where a PullLoadTask fetches data in one
 * of three modes: 0 first load, 1 pull refresh, 3 load more. fillData binds the adapter and
 * listeners and starts a refresh. refresh() then picks mode 0 while isStart is true and mode 1
 * otherwise, and the adapter's onShowLast requests mode 3. In mode 0, cached JSON from the local
 * database is shown first, the network result replaces it, and the cache is rewritten or deleted
 * to match. isStart is set by needRefreshUI and cleared after each handled result.
 */
package cc.kind.child.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.BabyNewsAdapter;
import cc.kind.child.application.ListPageType;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.CommonListBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.CommonListPage;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.OnShowLastListener;
import cc.kind.child.view.PullToUpdateListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply getFragmentType, newAdapter, parseData, getTableName and putExtraNetParams,
 * which the load path calls.
 */
public abstract class CYPullToUpdateListFragment<T extends CommonListBean> extends BaseHomeFragment
		implements CommonListPage<T>, PullToUpdateListView.OnRefreshListener, OnShowLastListener {
	private static final String TAG = "<BaseListFragment>";
	public PullToUpdateListView mListView;

	public AutoLoadingListAdapter<T> mAdapter;

	private ListPageType pageType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// pageType is set before the overridable one-argument onCreateView, so subclasses can
		// change the layout without skipping it.
		pageType = getFragmentType();
		// pageType is set before the overridable one-argument onCreateView, so subclasses can
		// change the layout without skipping it.
		return onCreateView(inflater);
	}

	/**
	 * 返回fragment的contentView对象。
	 */
	public View onCreateView(LayoutInflater inflater) {
		// Any replacement layout must still contain R.id.homework_lv, because initView looks it up
		// by that id.
		View view = inflater.inflate(R.layout.fragment_homework, null);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (mAdapter != null) {
			mAdapter.onDestroy();
			mAdapter = null;
		}
		super.onDestroyView();
	}

	@Override
	public void needRefreshUI() {
		// The adapter is emptied and auto-loading stopped before a new first load starts.
		mListView.setFooterDividersEnabled(false);
		if (mAdapter != null) {
			mAdapter.setAutoLoading(false, false);
			mAdapter.resetData(null);
		}
		// 如果已经登陆
		if (ComponentHolder.getComponent().getAccountService().getBabyInfo() != null) {
			this.initPromptView();
			// With isStart true, the next refresh() call uses mode 0 (cache plus full fetch)
			// instead of a pull refresh.
			this.isStart = true;
			mListView.startRefresh();
		} else {// 未登陆成功
			tv_prompt.setText(pageType.getNullPromptRes());
			if (tv_prompt.getVisibility() == View.GONE) {
				tv_prompt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onShowLast(int count) {
		// Reaching the last row makes the adapter request the next page in mode 3.
		queryDataByType(3);
	}

	@Override
	public void refresh() {
		if (isStart) {
			queryDataByType(0);
		} else {
			queryDataByType(1);
		}
	}

	// 0：首次加载，1：下拉刷新，3：加载更多
	private void queryDataByType(int type) {
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		// With no baby info, a login toast appears (a plain toast when containerId is 0). The
		// pending operation is then ended: modes 0 and 1 close the refresh header, and mode 3
		// marks the adapter with a network error.
		if (babyInfo == null) {
			// 给出弹出框提示
			if (pageType.getContainerId() == 0) {
				ToastUtils.showShortToast(activity, R.string.c_login_msg_1);
			} else {
				ToastUtils.showTextFromTop(activity, R.string.c_login_msg_1, pageType.getContainerId());
			}
			if (type == 0 || type == 1) {
				mListView.onRefreshComplete();
			} else {
				if (mAdapter != null) {
					mAdapter.setNetError(true);
				}
			}
		} else if (StringUtils.isEmpty(babyInfo.getKindergarten_id())) {
			// A missing kindergarten id ends the operation the same way, but without a toast.
			if (type == 0 || type == 1) {
				mListView.onRefreshComplete();
			} else {
				if (mAdapter != null) {
					mAdapter.setNetError(true);
				}
			}
		} else {// 登陆成功且选择班级
			// This is the only branch that actually fetches.
			new PullLoadTask(type).start(new Void[0]);
		}
	}

	@Override
	protected void initView() {
		this.initPromptView();
		mListView = (PullToUpdateListView) getView().findViewById(
				R.id.homework_lv);
	}

	@Override
	protected void fillData() {
		super.fillData();
		mListView.setFooterDividersEnabled(false);
		// The adapter starts with null data and is bound before the first refresh, so the task can
		// fill it.
		mAdapter = newAdapter(null);
		mListView.bindAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mAdapter.setOnShowLast(this);
		if (ComponentHolder.getComponent().getAccountService().getBabyInfo() != null) {
			mListView.startRefresh();
		} else {// 未登陆成功
			tv_prompt.setText(pageType.getNullPromptRes());
			tv_prompt.setVisibility(View.VISIBLE);
		}
	}

	private void updateUnreadBadge() {
		if (fragmentCallbackListener != null) {
			// A type code of -1 means the page reports nothing to the callback listener.
			if (pageType.getTypeCode() != -1) {
				fragmentCallbackListener.onFragmentCallBack(pageType
						.getTypeCode());
			}
		}
	}

	class PullLoadTask extends BaseTask {
		final CYPullToUpdateListFragment<T> fragment = CYPullToUpdateListFragment.this;
		private String errorMessage;
		private int mode;

		@Override
		protected Object doInBackground(Object... params) {
			return loadItems((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((List<T>) result);
		}

		public PullLoadTask(int mode) {
			this.mode = mode;
		}

		protected List<T> loadItems(Void... params) {
			List<T> items = null;
			// In mode 0 with a table, the cached JSON is shown through runOnUiThread because this
			// runs on the background thread. The network result is then fetched anyway and becomes
			// the return value.
			if (mode == 0
					&& getTableName() != null) {
				// 从本地数据库加载
				String localResult = ComponentHolder.getComponent().getDbManager()
						.getCurrentBabyJson(getTableName());
				if (!StringUtils.isEmpty(localResult)) {
					items = parseData(localResult);
					if (items != null && items.size() > 0) {
						if (LogUtils.DEBUG) {
							LogUtils.d(TAG, "首次从本地加载数据=====>" + items.size());
						}
						activity.runOnUiThread(new ResetAdapterRunnable(items));
					}
				}
				// 从网络加载
				items = this.queryRemote();
			} else {
				// 从网络加载
				items = this.queryRemote();
			}
			return items;
		}

		// 先显示本地缓存的数据
		private class ResetAdapterRunnable implements Runnable {
			private List<T> items;

			public ResetAdapterRunnable(List<T> items) {
				this.items = items;
			}

			@Override
			public void run() {
				// mAdapter is null if the view was destroyed before this ran.
				if (mAdapter != null) {
					mAdapter.resetData(items);
					mListView.setFooterDividersEnabled(true);
				}
			}
		}

		protected void showResult(List<T> items) {
			super.onPostExecute(items);
			// If the fragment is detached, auto-loading is stopped and all view updates are
			// skipped. isStart is left unchanged in that case.
			if (!isAdded()) {
				if (mAdapter != null) {// 中断自动加载
					mAdapter.setAutoLoading(false);
				}
				return;
			}

			// The refresh header is closed for modes 0 and 1 before the data is handled.
			if (mode == 0
					|| mode == 1) {
				mListView.onRefreshComplete();
			}

			if (items == null) {// 加载数据错误
				if (StringUtils.isEmpty(errorMessage)) {
					errorMessage = ComponentHolder.getComponent().getContext()
							.getString(R.string.c_msg_30);
				}
				// With no rows on screen, the error goes to the prompt; otherwise the prompt is
				// hidden and the rows stay, with a toast. In both cases the adapter gets the
				// net-error flag.
				if (mAdapter == null || mAdapter.getCount() == 0) {
					tv_prompt.setText(errorMessage);
					tv_prompt.setVisibility(View.VISIBLE);
				} else {
					tv_prompt.setVisibility(View.GONE);
					if (pageType.getContainerId() == 0) {
						ToastUtils.showShortToastOnUI(activity, errorMessage);
					} else {
						ToastUtils.showTextFromTopOnUI(activity, errorMessage,
								pageType.getContainerId());
					}
				}
				if (mAdapter != null) {
					mAdapter.setNetError(true);
				}
			} else {
				if (items.size() == 0) {// 无数据
					// In mode 0 an empty result clears the adapter and shows the empty prompt. In
					// mode 3 it ends auto-loading, and in mode 1 it only stops the loading state.
					if (mode == 0) {
						if (mAdapter != null) {
							mAdapter.setLoading(false, false);
							mAdapter.resetData(null);
						}
						tv_prompt.setText(pageType.getNullPromptRes());
						tv_prompt.setVisibility(View.VISIBLE);
					} else {
						if (mode == 3) {
							if (mAdapter != null) {
								mAdapter.setAutoLoading(false);
							}
						} else {
							if (mAdapter != null) {
								mAdapter.setLoading(false);
							}
						}
					}
					if (mode == 0
							|| mode == 1) {
						updateUnreadBadge();
					}
				} else {
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "newDataCounts=====>" + items.size());
					}
					if (tv_prompt.getVisibility() == View.VISIBLE) {
						tv_prompt.setVisibility(View.GONE);
					}
					if (mode == 0
							|| mode == 1) {
						updateUnreadBadge();
						mListView.setFooterDividersEnabled(true);
						// Mode 1 counts every returned item as new, because the request asked only
						// for items newer than the first one. Mode 0 asks the adapter instead. For
						// example, a pull refresh returning 4 items formats 4 into the new-prompt
						// string.
						int newCount = 0;
						if (mode == 1) {
							newCount = items.size();
						} else if (mAdapter != null) {
							newCount = mAdapter.getNewCount(items);
						}
						if (newCount > 0) {// 有新数据
							if (pageType.getContainerId() == 0) {
								ToastUtils.showShortToast(activity, String
										.format(getString(pageType
												.getNewPromptRes()),
												newCount));
							} else {
								ToastUtils.showTextFromTop(activity, String
										.format(getString(pageType
												.getNewPromptRes()),
												newCount),
										pageType.getContainerId());
							}
						}
					}
					if (mAdapter != null) {
						// Mode 0 replaces the data, mode 1 inserts at position 0, and mode 3
						// appends.
						switch (mode) {
						case 0:
							mAdapter.resetData(items);
							if (mAdapter instanceof BabyNewsAdapter) {
								((BabyNewsAdapter) mAdapter)
										.updateLocalFirstTime();
							}
							break;
						case 1:
							mAdapter.addAllData(0, items);
							break;
						default:
							mAdapter.addAllData(items);
							break;
						}
					}

					if (mAdapter != null) {
						if (mode != 1) {
							// In modes 0 and 3, a page shorter than the page size means no more
							// data. For example, with a page size of 20, a reply of 12 items turns
							// auto-loading off.
							if (items.size() < pageType
									.getPageSize()) {
								mAdapter.setAutoLoading(false);// 无更多数据，终止加载
							} else {
								mAdapter.setAutoLoading(true);// 有数据，继续加载
							}
						} else {
							mAdapter.setLoading(false);
						}
						// 无数据了
						if (mListView.getLastVisibleIndex() >= mAdapter.getCount() - 1
								&& mListView.getFooterView() != null) {
							mListView.getFooterView().setVisibility(View.GONE);
						}
					}
				}
			}
			// Cleared so that later refresh() calls use mode 1.
			isStart = false;
		}

		private List<T> queryRemote() {
			Map<String, String> params = new HashMap<String, String>();
			long time = 0;
			// The cursor is the first item's input time with "new" for mode 1, and the last item's
			// with "old" for mode 3. If that time is 0 or below, no cursor is sent, and the
			// request looks like a first load.
			switch (mode) {
			case 1:
				if (mAdapter != null) {
					time = mAdapter.getFirstInputtime();
					if (time > 0) {
						params.put("rtype", "new");
						params.put("rt", Long.toString(time));
					}
				}
				break;
			case 3:
				if (mAdapter != null) {
					time = mAdapter.getLastInputtime();
					if (time > 0) {
						params.put("rtype", "old");
						params.put("rt", Long.toString(time));
					}
				}
				break;
			default:
				break;
			}

			// The subclass hook runs after the cursor keys are set, so it can add to them or
			// overwrite them.
			putExtraNetParams(mode, params);
			String[] result = NetUtils.postRequest(
					activity.getApplicationContext(), pageType.getUrlRes(), params);
			List<T> items = null;
			if ("IM_000".equals(result[0])) {// 加载成功
				items = parseData(result[1]);
				// 首次加载，并且有数据
				if (mode == 0
						&& items != null && items.size() > 0
						&& getTableName() != null) {
					// 更新到数据库
					ComponentHolder.getComponent().getDbManager()
							.saveCurrentBabyJson(getTableName(), result[1]);
				}
			} else if ("IM_001".equals(result[0])) { // 加载完毕，无数据
				if (mode == 0
						&& getTableName() != null) {
					// 删除数据库数据
					ComponentHolder.getComponent().getDbManager()
							.deleteCurrentBabyJson(getTableName());
				}
				items = new ArrayList<T>();
			} else {// 加载错误
				errorMessage = result[1];
			}
			return items;
		}
	}
}
