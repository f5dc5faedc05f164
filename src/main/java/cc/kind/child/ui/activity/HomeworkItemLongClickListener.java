/*
 * Opens the homework delete dialog on a long press in the activity's list, but only for homework
 * whose score is 0.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.business.homework.Homework;

class HomeworkItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomeworkDetailActivity activity;
    HomeworkItemLongClickListener(HomeworkDetailActivity activity){
    	this.activity=activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (null != activity.adapter) {
            // List positions count header views, so they are subtracted to get the adapter index:
            // with one header, position 3 maps to data index 2.
            int myPositon = position - activity.listView.getHeaderViewsCount();
            Homework homework = (Homework) activity.adapter.getDataAtPosition(myPositon);
            if (homework != null && homework.score == 0) {
            	activity.showDeleteDialog(homework);
            }
        }

        // Returning false reports the long click as not consumed.
        return false;
    }
}
