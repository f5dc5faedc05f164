/*
 * Opens BabyPicturesActivity for a tapped picture of SelectYunPictureFragment, passing a
 * one-element URL list under the "urls" extra, with the left-in transition.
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

class YunPictureItemClickListener implements AdapterView.OnItemClickListener {
    final SelectYunPictureFragment fragment;

    YunPictureItemClickListener(SelectYunPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the loaded pictures, for example pictures.size() itself, are ignored,
        // so the list lookup stays in range.
        if (position >= 0 && position < fragment.pictures.size()) {
            Intent intent = new Intent(fragment.activity, BabyPicturesActivity.class);
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(((PictureInfo) fragment.pictures.get(position)).getUrl());
            intent.putExtra("urls", urls);
            IntentUtils.startActivity(fragment.activity, intent, TransitionType.TYPE_LEFT_IN);
        }
    }
}
