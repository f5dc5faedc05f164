/*
 * Background task that scans device images for SelectLocalPictureActivity, groups them by parent
 * folder into the activity's dirImages map and dirs list, and then installs the picture grid
 * adapter. onPreExecute shows the loading dialog, and loadImageDirs runs off the UI thread and
 * writes straight into activity fields. applyImageDirsAdapter then runs on the UI thread, sizes
 * grid items from the screen width and dismisses the dialog. An extra entry named by a string
 * resource is put first in dirs and maps to imagesInDir, whose index 0 holds a label string rather
 * than a path.
 */
package cc.kind.child.ui.activity;

import android.util.DisplayMetrics;

import cc.kind.child.R;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.LocalImage;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.GroupedStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LoadImageDirsTask extends BaseTask {

    LoadImageDirsTask(SelectLocalPictureActivity activity) {
        this.activity = activity;
    }

    private final SelectLocalPictureActivity activity;

    @Override
    protected Object doInBackground(Object... params) {
        return loadImageDirs((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyImageDirsAdapter((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    protected Void loadImageDirs(Void... params) {
        ArrayList<String> listFilter = null;
        // collectImagePaths fills imagesInDir in place; every later step reads that list.
        SystemDao.collectImagePaths(activity.getApplicationContext(), activity.imagesInDir);
        String dirpath = null;
        // with more than 100 images the "all" list keeps only the first 100
        if (activity.imagesInDir.size() > 100) {
            // Large-library case: listFilter becomes the list for the extra entry, with the label
            // at index 0 followed by at most 100 paths, while dirImages still gets every path
            // grouped by folder. With 250 images, listFilter ends with 101 items and the extra
            // entry reports a count of 100.
            listFilter = new ArrayList<String>();
            listFilter.add(0, activity.getString(R.string.c_general_ui_60));
            for (String path : activity.imagesInDir) {
                String dir = new File(path).getParent();
                if (dir == null) {
                    continue;
                } else {
                    dirpath = dir;
                }
                ArrayList<String> images = activity.dirImages.get(dirpath);
                if (images == null) {
                    images = new ArrayList<String>();
                    activity.dirImages.put(dirpath, images);
                }
                images.add(path);

                if (listFilter != null && listFilter.size() < 101) {
                    listFilter.add(path);
                }
            }
        } else {
            // Small-library case: the label is inserted at index 0 of imagesInDir itself, and the
            // loop then walks it along with the paths; any entry whose File has no parent is
            // skipped.
            activity.imagesInDir.add(0, activity.getString(R.string.c_general_ui_60));
            for (String path : activity.imagesInDir) {
                String dir = new File(path).getParent();
                if (dir == null) {
                    continue;
                } else {
                    dirpath = dir;
                }
                ArrayList<String> images = activity.dirImages.get(dirpath);
                if (images == null) {
                    images = new ArrayList<String>();
                    activity.dirImages.put(dirpath, images);
                }
                images.add(path);
            }
        }

        LocalImage li = null;
        // One LocalImage per folder: count is the number of paths in it, first image is its first
        // path, and name is the text after the last slash. Each list is created only together with
        // an add, so get(0) always has an item.
        for (String key : activity.dirImages.keySet()) {
            li = new LocalImage();
            li.setCount(activity.dirImages.get(key).size());
            li.setDirPath(key);
            li.setFirstImagePath(activity.dirImages.get(key).get(0));
            String path = key.substring(key.lastIndexOf("/") + 1);
            li.setDirName(path);
            activity.dirs.add(li);
        }

        if (activity.dirs.size() > 0) {
            // Folders are sorted before the extra entry is inserted, so that entry stays at index
            // 0.
            GroupedStringUtil.srot2(activity.dirs);
        }

        if (listFilter != null) {
            activity.imagesInDir = listFilter;
            activity.dirImages.put(activity.getString(R.string.c_general_ui_92), listFilter);
        } else {
            activity.dirImages.put(activity.getString(R.string.c_general_ui_92),
                    activity.imagesInDir);
        }

        LocalImage imageDir = new LocalImage();
        // Count subtracts one for the label at index 0, and the first image is index 1. With no
        // images, the list is just the label, so count is 0 and no first image is set.
        imageDir.setCount(activity.imagesInDir.size() - 1);
        imageDir.setDirPath(activity.getString(R.string.c_general_ui_92));
        imageDir.setDirName(activity.getString(R.string.c_general_ui_92));
        if (activity.imagesInDir.size() > 1) {
            imageDir.setFirstImagePath(activity.imagesInDir.get(1));
        }
        activity.dirs.add(0, imageDir);

        return null;
    }

    protected void applyImageDirsAdapter(Void result) {
        // PictureGridAdapter is an inner class of the activity, so it is created through the
        // activity instance.
        activity.pictureAdapter = activity.new PictureGridAdapter();

        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(activity);
        // Space removed from the screen width is 4 dp per column plus 8 dp, converted to pixels.
        // For a 720 px screen with 3 columns, where those come to 24 px and 16 px, itemW = (720 -
        // 40) / 3 = 226, with integer division dropping the remainder.
        int space = DisplayUtils.dip2px(
                activity.getApplicationContext(),
                activity.getResources().getInteger(R.integer.select_local_picture_num_columns) * 4)
                + DisplayUtils.dip2px(activity.getApplicationContext(), 8);
        int itemW = (metrics.widthPixels - space)
                / activity.getResources().getInteger(R.integer.select_local_picture_num_columns);
        activity.pictureAdapter.setItemSize(itemW);

        activity.gridView.setAdapter(activity.pictureAdapter);

        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }
    }

}
