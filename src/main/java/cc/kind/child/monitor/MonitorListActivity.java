/*
 * Lists the camera nodes for the logged-in baby's class. fillData starts loadNodes, and the
 * NodeListTask callback builds the adapter and re-runs setListener. NodeItemClickListener opens
 * MonitorActivity with request code 211. onActivityResult removes the returned snapshot from the
 * image memory cache so the list shows the new one.
 */
package cc.kind.child.monitor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.MonitorAdapterNew;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头列表
 * */
public class MonitorListActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Package-private, so NodeListTask and NodeItemClickListener can reach the list.
	 */
	ListView listView;
	/**
	 * Null until NodeListTask loads a non-empty list; NodeItemClickListener ignores clicks while
	 * it is null.
	 */
	MonitorAdapterNew adapter;
	
	private CallbackTask<Void, Void, List<MonitorNodeInfo>> loadTask;
	
	private AsyncTaskCallback<Void, Void, List<MonitorNodeInfo>> loadCallback = new NodeListTask(this);
	
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_monitorlist);
		
		TextView top_title = (TextView) findViewById(R.id.common_view_top_tv_title);
		top_title.setText(R.string.c_menu_ui_8);
		initTopLeftView(this);

		listView = (ListView) findViewById(R.id.monitorlist_lv);
		return TransitionType.TYPE_RIGHT_IN_RIGHT_OUT;
	}

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
		// The item click listener is installed on each call, and NodeListTask calls this method
		// again after setting the adapter.
		if (listView!=null)
			listView.setOnItemClickListener(new NodeItemClickListener(this));
	}

	@Override
	protected void fillData() {
		super.fillData();
		loadNodes();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 211 && data != null) {
			String path = data.getStringExtra("INTENT_EXTRA_KEY_DATA");
			if (!StringUtils.isEmpty(path) && adapter!=null) {
				ImageLoader.getInstance().getMemoryCache().remove(String.format("file://%s", path));  
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		}
	}
	
	
	/**
	 * 加载摄像头列表
	 */
	private void loadNodes() {
		// Without baby info only a toast is shown and the list stays empty. Otherwise the class,
		// baby and kindergarten ids go to the server, and NodeListTask handles the reply.
		BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (info == null) {
			ToastUtils.showShortToast(R.string.c_login_msg_1);
		} else {
			loadTask = new CallbackTask<Void, Void, List<MonitorNodeInfo>>();
			Map<String, String> request = new HashMap<String, String>();
			request.put("classid", info.getClass_id());
			request.put("babyid", info.getBaby_id());
	        request.put("userid", info.getKindergarten_id());
	        RequestType requestType = new RequestType();
			requestType.setNetParamsMap(request);
			loadTask.setRequestType(requestType);
			loadTask.setCallback(loadCallback);
			loadTask.start2(new Void[]{});
		}
	}

	@Override
	protected void onDestroy() {
		if (loadTask!=null) {
			loadTask.release();
			loadTask=null;
		}
		loadCallback=null;
		super.onDestroy();
	}
	
}
