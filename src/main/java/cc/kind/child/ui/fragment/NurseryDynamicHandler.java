/*
 * Forwards each message to NurseryDynamicFragment.showBadge, passing msg.what and msg.arg1; other
 * message fields are ignored.
 */
package cc.kind.child.ui.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 将消息转交给界面处理
 */
class NurseryDynamicHandler extends Handler {
    NurseryDynamicHandler(NurseryDynamicFragment fragment) {
        this.fragment = fragment;
    }

    final NurseryDynamicFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        fragment.showBadge(msg.what, msg.arg1);
    }

}
