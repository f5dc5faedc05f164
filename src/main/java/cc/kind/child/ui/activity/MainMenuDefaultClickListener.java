/*
 * Handles the button on MainActivity's add-school dialog by closing the dialog and switching the
 * main screen to the tab keyed by the c_menu_ui_10 string resource.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.R;

class MainMenuDefaultClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainMenuDefaultClickListener(MainActivity activity) {
        this.activity = activity;

    }

    public void onClick(View view) {
        if (!activity.isFinishing()) {
            try {
                activity.addSchoolDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // selectedTab holds a string resource id. The adapter highlights that row before
        // showCurrentFragment swaps the content.
        activity.selectedTab = R.string.c_menu_ui_10;
        if (activity.slidingMenuAdapter != null) {
            activity.slidingMenuAdapter.setItemSelectedAt(activity.selectedTab);
        }
        activity.showCurrentFragment();
    }
}
