/*
 * Closes the "more" dialog of BabyNewsDetailActivityNew and does nothing else. It is skipped while
 * the activity is finishing, and any dismissal exception is printed and ignored.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class NewsDialogDismissListener implements View.OnClickListener {

    final BabyNewsDetailActivityNew activity;

    NewsDialogDismissListener(BabyNewsDetailActivityNew activity) {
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
    }

}
