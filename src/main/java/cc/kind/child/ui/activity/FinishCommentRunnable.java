/*
 * Runnable whose only work is to finish the given SendCommentActivity when it is run.
 */
package cc.kind.child.ui.activity;

class FinishCommentRunnable implements Runnable {

    FinishCommentRunnable(SendCommentActivity activity) {
        this.activity = activity;
    }

    private final SendCommentActivity activity;

    @Override
    public void run() {
        activity.finish();
    }
}
