/*
 * Opens BabyPicturesActivity with the about page's picture list when a row is tapped.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;

import java.util.ArrayList;

/**
 * 大图浏览
 */
class NurseryPictureClickListener implements AdapterView.OnItemClickListener {
    NurseryPictureClickListener(NurseryAboutUsFragment fragment) {
        this.fragment = fragment;
    }

    final NurseryAboutUsFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list must be an ArrayList for the cast passed to putExtra; any other list type makes
        // the tap do nothing.
        if (fragment.adapter.getListData() != null
                && fragment.adapter.getListData() instanceof ArrayList<?>) {

            // Header rows shift the positions, so the header count is subtracted; with one header,
            // position 3 is picture 2. An index outside the list, such as a tap on a header, sends
            // no "index" extra.
            int realPos = position - fragment.listView.getHeaderViewsCount();

            Intent intent = new Intent(fragment.activity,
                    BabyPicturesActivity.class);
            intent.putExtra("urls", (ArrayList) fragment.adapter
                    .getListData());
            if (realPos >= 0 && realPos < fragment.adapter.getListData().size()) {
                intent.putExtra("index", realPos);
            }
            IntentUtils.startActivity(fragment.activity, intent,
                    TransitionType.TYPE_LEFT_IN);
        }
    }
}
