/*
 * Opens MonitorActivity for a tapped node in MonitorListFragment's list. The node is passed under
 * "INTENT_EXTRA_KEY_DATA", and the activity is started for a result with request code 211 and a
 * push-left animation.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.bean.MonitorNodeInfo;
import cc.kind.child.monitor.MonitorActivity;
import cc.kind.child.util.ToastUtils;

class MonitorItemClickListener implements AdapterView.OnItemClickListener {
    MonitorItemClickListener(MonitorListFragment fragment) {
        this.fragment = fragment;
    }

    final MonitorListFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (fragment.adapter != null) {
            // The raw list position is used with no header offset; a null node is ignored.
            MonitorNodeInfo nodeInfo = (MonitorNodeInfo) fragment.adapter
                    .getDataAtPosition(position);
            if (nodeInfo != null) {
                // Only nodes with status 1 open; any other status shows the c_monitor_msg_8 toast
                // instead.
                if (nodeInfo.getStatus() != 1) {
                    ToastUtils.showShortToast(R.string.c_monitor_msg_8);
                } else {
                    Intent intent = new Intent(fragment.activity,
                            MonitorActivity.class);
                    intent.putExtra("INTENT_EXTRA_KEY_DATA",
                            nodeInfo);
                    fragment.startActivityForResult(intent,
                            211);
                    // 设置跳转动画
                    fragment.activity.overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }

}
