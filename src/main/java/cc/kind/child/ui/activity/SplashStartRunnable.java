/*
 * Runnable that calls SplashActivity.checkAndNavigate, so the check can be posted to run later.
 */
package cc.kind.child.ui.activity;

class SplashStartRunnable implements Runnable {

    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkAndNavigate();
    }
}
