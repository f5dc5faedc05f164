/*
 * Runnable for the day-loading thread that clears any top toast. When loadedCount is positive, it
 * shows a new one over sleepstory_fl with c_prompt_new_9 formatted with that count.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.view.toast.TopToast;
import cc.kind.child.view.toast.ToastPosition;

class SleepStoryPromptRunnable implements Runnable {

    final SleepStoryActivity.DayLoadThread owner;

    SleepStoryPromptRunnable(SleepStoryActivity.DayLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TopToast.dismiss();
        // With zero loaded items only the dismissal happens, so an old prompt is not left showing.
        if (owner.activity.loadedCount > 0) {
            TopToast.show(owner.activity.activity,
                    String.format(owner.activity.getString(R.string.c_prompt_new_9),
                            owner.activity.loadedCount), ToastPosition.TOP,
                    R.id.sleepstory_fl);
        }
    }

}
