/*
 * Runnable for SplashActivity that moves to the next screen immediately when there are no
 * credentials, and sets awaitingBabyInfo on every run.
 */
package cc.kind.child.ui.activity;

class SplashCheckRunnable implements Runnable {

    final SplashActivity activity;

    SplashCheckRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.hasCredentials) {
            activity.navigateToNextScreen();
        }
        activity.awaitingBabyInfo = true;
    }
}
