/*
 * Callback for MonitorListActivity's node request. onPreExecute shows the loading dialog, and
 * doInBackground posts the request and turns the reply into MonitorNodeInfo objects. onPostExecute
 * hides the dialog and either fills the list or shows an error toast. errorMsg carries the
 * server's error text from the request step to the result step.
 */
package cc.kind.child.monitor;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.MonitorAdapterNew;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.io.File;
import java.util.List;

class NodeListTask implements AsyncTaskCallback<Void, Void, List<MonitorNodeInfo>>{
	
	//持有外部MonitorListActivity引用
	final MonitorListActivity activity;
	
	private String errorMsg;
	
	NodeListTask(MonitorListActivity activity){
		this.activity = activity;
	}

	@Override
	public List<MonitorNodeInfo> doInBackground(RequestType rt, Void... params) {
		return requestNodes(rt, params);
	}

	@Override
	public void onPostExecute(RequestType rt, List<MonitorNodeInfo> result) {
		onNodesLoaded(rt, result);
	}

	@Override
	public void onPreExecute(RequestType rt) {
		if(activity.mLoadDialogManager!=null){
			activity.mLoadDialogManager.show();
		}
	};
	
	public List<MonitorNodeInfo> requestNodes(RequestType rt, Void... params) {
		List<MonitorNodeInfo> list = null;
		String[] result = NetUtils.postRequest(activity.getApplicationContext(),
				R.string.url_referCamera, rt.getNetParamsMap());
		// result[0] is the status code; result[1] is the data JSON on IM_000 or the error text
		// otherwise.
		if ("IM_000".equals(result[0])) {
			list = JsonUtil.parseDataList(result[1], MonitorNodeInfo.class);
			if (list != null) {
				for (MonitorNodeInfo info : list) {
					// Each node's snapshot path is the cache folder plus its node id. Ids that are
					// empty or not a plain file name get no path, so no snapshot is ever saved for
					// them.
					if (!StringUtils.isEmpty(info.getNode_id()) && isPlainFileName(info.getNode_id()))
						info.setNodeImage(new File(SDcardUtils.getCachePath(activity.getApplicationContext(),"/Cache_img"),info.getNode_id()).getAbsolutePath());
				}
			}
		} else {
			errorMsg = result[1];
		}
		return list;
	}
	
	private static boolean isPlainFileName(String name) {
		// True only for a bare name: "cam1" passes, "a/b" fails because getName returns "b", and
		// "." and ".." are rejected outright.
		return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
	}
	
	public void onNodesLoaded(RequestType rt, List<MonitorNodeInfo> result) {
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.dismiss();
		}
		if (result != null && result.size() > 0) {
			// Item width for the adapter: if 40 dp comes to 120 px on a 1080 px screen, (1080 -
			// 120) * 0.618 = 593.28, which is cast to 593.
			int width = (int) ((DisplayUtils.getDisplayMetrics(activity).widthPixels - DisplayUtils
					.dip2px(activity.getApplicationContext(), 40.0F)) * 0.618F);
			activity.adapter = new MonitorAdapterNew(result, width);
			activity.listView.setVisibility(View.VISIBLE);
			activity.listView.setAdapter(activity.adapter);
			// Runs setListener again now that the adapter exists.
			activity.setListener();
		} else {
			// An empty list, or a failed parse with no server text, falls back to the generic
			// c_msg_30 message.
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = activity.getApplicationContext().getString(R.string.c_msg_30);
			}
			ToastUtils.showShortToast(errorMsg);
		}
	}
	
}
