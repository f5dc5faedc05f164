/*
 * Receives TimeView's delayed animation steps, copies each message's arg1 into the view's minute
 * and redraws the view.
 */
package cc.kind.child.view.timeview;

import android.os.Handler;
import android.os.Message;

/**
 * @description 分钟动画控制
 */
class MinuteHandler extends Handler {

    final TimeView view;

    MinuteHandler(TimeView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        this.view.minute = msg.arg1;
        this.view.invalidate();
    }

}
