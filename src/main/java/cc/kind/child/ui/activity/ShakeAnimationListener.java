/*
 * Animation listener that, when an animation ends, adds one to the homework's shakeCount and shows
 * the new total through the c_homework_ui_4 format string.
 */
package cc.kind.child.ui.activity;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.business.homework.Homework;

class ShakeAnimationListener implements AnimationListener {
    final HomeworkDetailActivity activity;
    private final Homework homework;
    private final TextView countView;
    ShakeAnimationListener(HomeworkDetailActivity activity,Homework homework, TextView countView){
    	this.activity=activity;
        this.homework = homework;
        this.countView = countView;
    };
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The count changes only on end, once per completed run; for example, shakeCount 2 becomes
        // 3 and 3 is displayed.
        homework.shakeCount++;
        countView.setText(String.format(activity.getString(R.string.c_homework_ui_4),homework.shakeCount));
    }

}
