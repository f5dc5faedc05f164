/*
 * Runnable whose only work is to finish the given SendBabyNewsActivity when it is run.
 */
package cc.kind.child.ui.activity;

class FinishActivityRunnable2 implements Runnable {

    FinishActivityRunnable2(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    private final SendBabyNewsActivity activity;

    @Override
    public void run() {
        activity.finish();
    }
}
