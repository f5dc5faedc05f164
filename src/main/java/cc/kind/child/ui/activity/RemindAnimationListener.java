/*
 * Animation listener that, when an animation ends, adds one to the homework's remindsum and shows
 * the new total through the c_homework_ui_4 format string.
 */
package cc.kind.child.ui.activity;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.business.homework.HomeworkNew;

class RemindAnimationListener implements AnimationListener {
    final android.app.Activity activity;
    private final HomeworkNew homework;
    private final TextView remindView;
    RemindAnimationListener(android.app.Activity activity,HomeworkNew homework, TextView remindView){
    	this.activity=activity;
        this.homework = homework;
        this.remindView = remindView;
    };
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The count changes only on end, once per completed run; for example, remindsum 4 becomes
        // 5 and 5 is displayed.
        homework.remindsum++;
        remindView.setText(String.format(activity.getString(R.string.c_homework_ui_4),homework.remindsum));
    }

}
