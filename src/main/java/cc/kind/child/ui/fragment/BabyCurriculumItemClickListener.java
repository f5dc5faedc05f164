/*
 * Click handler for the curriculum list of BabyCurriculumFragmentNew; it turns the clicked list
 * position into a data index by removing the header rows.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class BabyCurriculumItemClickListener implements AdapterView.OnItemClickListener {

    final BabyCurriculumFragmentNew fragment;

    BabyCurriculumItemClickListener(BabyCurriculumFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - fragment.curriculumListView.getHeaderViewsCount();
    }
}
