/*
 * Closes the "more" dialog of BabyNewsDetailActivityNew unless the activity is finishing, then
 * asks the activity to request the detail data again.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class NewsDetailDismissClickListener implements View.OnClickListener {

    final BabyNewsDetailActivityNew activity;

    NewsDetailDismissClickListener(BabyNewsDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            try {
                activity.moreDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs even when the activity is finishing or the dismissal failed.
        activity.requestDetailData();
    }

}
