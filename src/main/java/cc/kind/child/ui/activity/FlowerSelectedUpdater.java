/*
 * Runnable that sets the flower icon to bkg_zan1 and rewrites the flower caption and count from
 * HomeworkNew fields read when it runs. The caption's format strings are taken from the activity's
 * fields.
 */
package cc.kind.child.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.business.homework.HomeworkNew;

class FlowerSelectedUpdater implements Runnable {
    private final ImageView icon;
    private final TextView countView;
    private final HomeworkNew homework;
    private final TextView flowerText;

    final HomeworkDetailActivity3 activity;
    FlowerSelectedUpdater(HomeworkDetailActivity3 activity,ImageView icon,
            HomeworkNew homework, TextView flowerText, TextView countView){
    	this.activity=activity;
        this.icon = icon;
        this.homework = homework;
        this.flowerText = flowerText;
        this.countView = countView;
    }
    @Override
    public void run() {
        icon.setImageResource(R.drawable.bkg_zan1);
        // Branch order matters. Flowersum 3 with flower 1 takes this branch and formats
        // hintNoMedia with "2". Flowersum 1 with flower 1 falls through to the hintNoReply case
        // below.
        if(homework.flowersum>1&&homework.flower==1){
            flowerText.setText(String.format(activity.hintNoMedia, Integer.toString(homework.flowersum -1)));

        }else if(homework.flowersum>0&&homework.flower==0){
            flowerText.setText(String.format(activity.teacherSuffix, Integer.toString(homework.flowersum)));

        }else if(homework.flowersum==1&&homework.flower==1){
            flowerText.setText(activity.hintNoReply);
        }else{
            // Reached when flowersum is zero or less, or when flower is neither 0 nor 1.
            flowerText.setText(activity.hintNoComment);
        }

        countView.setText(Integer.toString(homework.flowersum));
    }
}
