/*
 * Opens the picture viewer activity for a tapped album cell, passing the fragment's whole path
 * list as "urls" and, when the position falls inside that list, the tapped position as "index".
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.util.IntentUtils;

class AlbumPictureClickListener implements AdapterView.OnItemClickListener {
	final FillAlbumFragment fragment;

	AlbumPictureClickListener(FillAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null or empty path list makes the tap do nothing.
		if (fragment.imagePaths != null && fragment.imagePaths.size() != 0) {

			Intent intent = new Intent(fragment.activity,
					BabyPicturesActivity.class);
			intent.putExtra("urls",
					fragment.imagePaths);

			// An out-of-range position still opens the viewer, just without an "index" extra.
			if (position >= 0 && position < fragment.imagePaths.size()) {
				intent.putExtra("index", position);
			}
			IntentUtils.startActivity(fragment.activity, intent,
					TransitionType.TYPE_LEFT_IN);
		}
	}
}
