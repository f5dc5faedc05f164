/*
 * Opens the camera screen for a tapped list row. Clicks made before the adapter exists are
 * ignored, and a node whose status is not 1 only shows a toast. Any other node is passed as a
 * serialized extra to MonitorActivity, which is started for result with request code 211 so
 * MonitorListActivity can refresh its snapshot.
 */
package cc.kind.child.monitor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.ToastUtils;

/**
 * 列表项点击事件
 */
class NodeItemClickListener implements AdapterView.OnItemClickListener {
	
	private final MonitorListActivity activity;
	
	NodeItemClickListener(MonitorListActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.adapter==null) {
			return;
		}
		MonitorNodeInfo nodeInfo = (MonitorNodeInfo) activity.adapter.getDataAtPosition(position);
		if(nodeInfo!=null){
			if (nodeInfo.getStatus()!=1) {
				ToastUtils.showShortToast(R.string.c_monitor_msg_8);
			}else{
				Intent intent = new Intent(activity, MonitorActivity.class);
				intent.putExtra("INTENT_EXTRA_KEY_DATA", nodeInfo);
				IntentUtils.startActivityForResult(activity, intent, 211,TransitionType.TYPE_LEFT_IN_LEFT_OUT);
			}
		}
	}
}
