/*
 * Runnable with the same caption and count rules as FlowerSelectedUpdater, but it sets the
 * bkg_zan2 icon. All values are read when run executes, and the texts come from the activity's
 * string fields.
 */
package cc.kind.child.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.business.homework.HomeworkNew;

class FlowerUnselectedUpdater implements Runnable {
    final HomeworkDetailActivity3 activity;
    private final ImageView icon;
    private final HomeworkNew homework;
    private final TextView flowerText;

    private final TextView countView;

    FlowerUnselectedUpdater(HomeworkDetailActivity3 activity,ImageView icon,
            HomeworkNew homework, TextView flowerText, TextView countView){
    	this.activity=activity;
        this.icon = icon;
        this.homework = homework;
        this.flowerText = flowerText;
        this.countView = countView;
    }
    @Override
    public void run() {
        icon.setImageResource(R.drawable.bkg_zan2);
        if(homework.flowersum>1&&homework.flower==1){
            // Example: flowersum 2 with flower 1 formats hintNoMedia with "1", because the count
            // is reduced by one here.
            flowerText.setText(String.format(activity.hintNoMedia, Integer.toString(homework.flowersum -1)));
        }else if(homework.flowersum>0&&homework.flower==0){

            flowerText.setText(String.format(activity.teacherSuffix, Integer.toString(homework.flowersum)));

        }else if(homework.flowersum==1&&homework.flower==1){
            flowerText.setText(activity.hintNoReply);

        }else{
            // Covers flowersum of zero or less, and any flower value other than 0 or 1.
            flowerText.setText(activity.hintNoComment);
        }

        countView.setText(Integer.toString(homework.flowersum));
    }
}
