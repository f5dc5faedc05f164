/*
 * Offers deletion of a single media item on long press. The parent's tag is the homework index in
 * homeworkAdapter, and position is the media index. The delete dialog appears only for homework
 * with score 0, a non-null media entry, and a babyid equal to the account service's current baby
 * id.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.business.homework.HomeworkMedia;
import cc.kind.child.business.homework.HomeworkNew;
import cc.kind.child.manager.ComponentHolder;

class HomeworkNewItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomeworkDetailActivity3 activity;
    HomeworkNewItemLongClickListener(HomeworkDetailActivity3 activity){
    	this.activity=activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        Object obj = parent.getTag();
        if (null != activity.homeworkAdapter && null != obj && obj instanceof Integer) {
            int tag = (Integer) obj;
            HomeworkNew homework = (HomeworkNew) activity.homeworkAdapter.getDataAtPosition(tag);
            // Homework with any score other than 0 never offers media deletion.
            if (homework != null && homework.score == 0) {
                if (null != homework.homework && position < homework.homework.size()) {
                    HomeworkMedia media = homework.homework.get(position);
                    // only the baby's own media may be deleted
                    if (media != null && ComponentHolder.getComponent().getAccountService().getBabyId().equals(homework.babyid)) {
                    	activity.showDeleteMediaDialog(media);
                    }
                }
            }
        }
        // Returns false, leaving the long click unconsumed.
        return false;
    }
}
