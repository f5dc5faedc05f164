/*
 * Calls finish on InviteFamilyInfoActivity each time it is run, from whatever thread or queue runs
 * it.
 */
package cc.kind.child.ui.activity;

class FinishActivityRunnable implements Runnable {
    final InviteFamilyInfoActivity activity;

    FinishActivityRunnable(InviteFamilyInfoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.finish();
    }
}
