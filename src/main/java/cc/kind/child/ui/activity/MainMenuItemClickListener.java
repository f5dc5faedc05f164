/*
 * Handles taps in MainActivity's sliding menu. It records the tapped item's title id as
 * selectedTab, highlights that item, and closes the menu if it is open.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.bean.SlidingMenuBean;

class MainMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;

    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (activity.slidingMenuAdapter != null) {
            SlidingMenuBean t = (SlidingMenuBean) activity.slidingMenuAdapter.getDataAtPosition(position);
            if (t != null) {
                activity.selectedTab = t.getTitle();
                if (activity.slidingMenuAdapter != null) {
                    activity.slidingMenuAdapter.setItemSelectedAt(activity.selectedTab);
                }
                // The fragment is not switched here; only the selected tab and the highlight
                // change, and then the menu is closed.
                if (activity.slidingMenu.isMenuShowing()) {
                    activity.slidingMenu.showContent();
                }
            }
        }
    }
}
