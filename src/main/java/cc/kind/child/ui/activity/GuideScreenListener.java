/*
 * Watches the guide's multi-screen scroll and leaves the guide once the scroll passes a threshold
 * near the last page. On leaving, it records the app's versionCode as the guide shown, then opens
 * the login screen or the main screen and finishes the guide. The activity's scrolled flag makes
 * this happen once. Every scroll and page change is also forwarded to activity.screenScroller.
 */
package cc.kind.child.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.SP;
import cc.kind.child.view.screenview.CYMultiScreenView;

class GuideScreenListener implements CYMultiScreenView.ScrollListener {
    final GuideActivity activity;

    GuideScreenListener(final GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int scrollX) {
        // The check reduces to scrollX > width / 4 + (pages - 2) * width; with width 1000 and
        // three pages it passes once scrollX exceeds 1250.
        int width = activity.screenView.getWidth();
        // Scrolled a quarter screen past the last page: leave the guide
        if (scrollX + width > width / 4.0f
                + (activity.screenView.getChildCount() - 1) * width) {
            // Later scroll callbacks during the transition return here, so the preference write
            // and the navigation happen only once.
            if (activity.scrolled)
                return;
            activity.scrolled = true;

            // The versionCode is saved under "shown_guide" in the "ChildCloudParent" preferences;
            // if the package lookup fails nothing is saved, but navigation still goes ahead.
            SP sp = new SP(activity,
                    "ChildCloudParent", Context.MODE_PRIVATE);
            try {
                PackageInfo packageInfo = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0);
                sp.commit("shown_guide",
                        packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Intent intent = null;
            // The login screen opens only when an account service exists and has no login info; a
            // null account service leads to MainActivity.
            if (ComponentHolder.getComponent().getAccountService() != null && ComponentHolder
                    .getComponent().getAccountService().getLoginInfo() == null) {
                intent = new Intent(activity, LoginActivity.class);
            } else {
                intent = new Intent(activity, MainActivity.class);
            }

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
            activity.finish();
        }
        // This forward runs on every call, including the one that triggers the exit.
        activity.screenScroller
                .onScroll(activity.screenView.getWidth(), scrollX);
    }

    @Override
    public void onScreenChanged(int currentScreen) {
        activity.screenScroller
                .onScreenChanged(currentScreen);
    }
}
