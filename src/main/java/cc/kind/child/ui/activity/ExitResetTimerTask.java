/*
 * Resets MainActivity's backPressCount to zero when a Timer fires this task, on the Timer's own
 * thread.
 */
package cc.kind.child.ui.activity;

import java.util.TimerTask;

class ExitResetTimerTask extends TimerTask {
    final MainActivity activity;

    ExitResetTimerTask(MainActivity activity) {
        this.activity = activity;

    }


    public void run() {
        activity.backPressCount = 0;
    }
}
