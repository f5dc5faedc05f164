/*
 * Click listener that closes the curriculum detail activity it was given by calling finish on
 * every click.
 */
package cc.kind.child.ui.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final BabyCurriculumDetailActivity activity;

    FinishOnClickListener(BabyCurriculumDetailActivity activity1) {
        activity = activity1;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
