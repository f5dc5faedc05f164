/*
 * Lists monitor nodes for the current account's baby. loadMonitorNodes sends the baby's class,
 * baby and kindergarten ids through a CallbackTask, and MonitorListLoader receives the resulting
 * list. needRefreshUI clears the adapter and reloads, and onDestroyView releases the running task
 * and drops the callback.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.R;
import cc.kind.child.adapter.MonitorAdapterNew;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorListFragment extends BaseHomeFragment {

	ListView listView;
	MonitorAdapterNew adapter;
	private CallbackTask<Void, Void, List<MonitorNodeInfo>> dataTask;
	private AsyncTaskCallback<Void, Void, List<MonitorNodeInfo>> loadCallback = new MonitorListLoader(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView sets loadCallback to null, so a view recreated on the same fragment
		// instance needs a new one before loading.
		if (loadCallback == null) {
			loadCallback = new MonitorListLoader(this);
		}
		return inflater.inflate(R.layout.fragment_monitor_list, null);
	}

	@Override
	protected void initView() {
		listView = (ListView) getView().findViewById(R.id.monitorlist_lv);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Uses the scroll listener from the shared image options.
		listView.setOnScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
		if (listView != null) {
			listView.setOnItemClickListener(new MonitorItemClickListener(this));
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		initPromptView(getView());
		loadMonitorNodes();
	}

	@Override
	public void needRefreshUI() {
		// Clears the old rows before the reload, so stale nodes do not stay on screen while it
		// runs.
		if (adapter != null) adapter.resetData(null);
		initPromptView(getView());
		loadMonitorNodes();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 211 with a returned path, the in-memory cached bitmap for that file URI is
		// removed, so the list redraws that image afresh.
		if (requestCode == 211 && data != null) {
			String path = data.getStringExtra("INTENT_EXTRA_KEY_DATA");
			if (!StringUtils.isEmpty(path) && adapter != null) {
				ImageLoader.getInstance().getMemoryCache().remove(String.format("file://%s", path));
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void loadMonitorNodes() {
		BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		// Without baby info from the account, only a toast is shown and no request is made.
		if (info == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
		} else {
			dataTask = new CallbackTask<Void, Void, List<MonitorNodeInfo>>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("classid", info.getClass_id());
			params.put("babyid", info.getBaby_id());
			// The "userid" parameter carries the kindergarten id.
			params.put("userid", info.getKindergarten_id());
			RequestType rt = new RequestType();
			rt.setNetParamsMap(params);
			dataTask.setRequestType(rt);
			dataTask.setCallback(loadCallback);
			dataTask.start2();
		}
	}

	@Override
	public void onDestroyView() {
		// Releases the pending task and drops the callback before the base class tears down the
		// view.
		if (dataTask != null) {
			dataTask.release();
			dataTask = null;
		}
		loadCallback = null;
		super.onDestroyView();
	}
}
