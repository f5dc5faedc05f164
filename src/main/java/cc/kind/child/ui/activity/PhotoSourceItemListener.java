/*
 * Closes the avatar dialog, logging any failure, then starts the camera or the gallery for a
 * result. For the camera, the target file is stored in activity.photoFile before the capture
 * intent is built from it.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.util.SDcardUtils;

import java.io.File;

import cn.photo.crop.util.ImageCropUtils;

/**
 * The parent's avatar source: position 0 takes a photo (result 212), any other picks one from
 * the gallery (result 213); ParentInfoActivity crops and uploads it.
 */
class PhotoSourceItemListener implements AdapterView.OnItemClickListener {
	final ParentInfoActivity activity;

	PhotoSourceItemListener(ParentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			activity.avatarDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (position == 0) {
			// The file lives in the Cache_img cache folder and is named after the current time in
			// milliseconds plus .jpg, so each capture gets a fresh name.
			activity.photoFile = new File(SDcardUtils.getCachePath(activity.getApplicationContext(),
					"/Cache_img"), String.format("%s.jpg", System.currentTimeMillis()));
			activity.startActivityForResult(ImageCropUtils.getCaptureIntent(activity.photoFile), 212);
		} else {
			activity.startActivityForResult(ImageCropUtils.getPickIntent(), 213);
		}
	}
}
