/*
 * Handles a choice in BabyInfoActivity's avatar dialog. It closes the dialog and deletes any
 * existing avatarFile, then starts either a camera capture into a fresh cache file or a gallery
 * pick. The two paths use different request codes, which the activity's result handler must match.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.util.SDcardUtils;

import java.io.File;

import cn.photo.crop.util.ImageCropUtils;

class AvatarPickerItemClickListener implements AdapterView.OnItemClickListener {

    final BabyInfoActivity activity;

    AvatarPickerItemClickListener(BabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Any exception from dismissing is only logged, so the chosen action still runs.
        try {
            activity.avatarDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dir = "/Cache_img";

        // The previous avatar file is removed before either action, so no old image is left at
        // that path.
        if (activity.avatarFile.exists()) {
            activity.avatarFile.delete();
        }

        switch (position) {
            case 0:// Take pictures
                // Position 0 uses the camera and names the file <current millis>.jpg under the
                // Cache_img cache path. The File is kept in cameraFile so the result handler can
                // locate the photo.
                activity.cameraFile = new File(SDcardUtils.getCachePath(
                        activity.getApplicationContext(), dir), String.format(
                        "%s.jpg", System.currentTimeMillis()));
                activity.startActivityForResult(ImageCropUtils.getCaptureIntent(activity.cameraFile),
                        212);
                break;
            // Every other position, not only 1, opens the gallery picker.
            default:// Choose local picture
                activity.startActivityForResult(ImageCropUtils.getPickIntent(),
                        213);
                break;
        }
    }
}
