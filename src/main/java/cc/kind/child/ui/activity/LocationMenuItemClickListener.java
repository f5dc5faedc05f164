/*
 * Handles the location action sheet in SendBabyNewsActivity. Row 0 clears the news's latitude,
 * longitude and location and resets the label, and row 1 starts locating. Any other row changes
 * nothing.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;

class LocationMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SendBabyNewsActivity activity;

    LocationMenuItemClickListener(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            case 0:
                activity.babyNews.setLatitude(null);
                activity.babyNews.setLocation(null);
                activity.babyNews.setLongitude(null);
                activity.locationText.setText(R.string.c_general_ui_85);
                break;
            case 1:
                activity.startLocating();
                break;
        }
        // Runs for every position, so the sheet closes whichever row was tapped.
        activity.actionSheet.dismiss();
    }
}
