/*
 * Opens BabyPicturesActivity for a tapped local picture with the left-in transition. It passes a
 * one-element URL list under INTENT_EXTRA_KEY_IMAGE and sets KEY_SHOW to false.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;

import java.util.ArrayList;

class LocalPictureItemClickListener implements AdapterView.OnItemClickListener {
    final SelectLocalPictureFragment fragment;

    LocalPictureItemClickListener(SelectLocalPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the loaded pictures, for example a position equal to pictures.size(),
        // are ignored, so get never goes out of range.
        if (position >= 0 && position < fragment.pictures.size()) {
            Intent intent = new Intent(fragment.activity, BabyPicturesActivity.class);
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(((PictureInfo) fragment.pictures.get(position)).getUrl());
            intent.putExtra("INTENT_EXTRA_KEY_IMAGE", urls);
            intent.putExtra("KEY_SHOW", false);
            IntentUtils.startActivity(fragment.activity, intent, TransitionType.TYPE_LEFT_IN);
        }
    }
}
