/*
 * Loads device pictures page by page for SelectLocalPictureFragment. onPreExecute raises the
 * fragment's loading flag, and the background step queries SystemDao with the request tag as a
 * String. showLocalPictures then appends the result, building the grid adapter on the first
 * non-empty page and refreshing it afterwards. An empty or null page marks the fragment as ended,
 * and loading is cleared at the end of every result.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.adapter.SelectPictureAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;

import java.util.ArrayList;

class LocalPictureRequestTask implements AsyncTaskCallback {

    final SelectLocalPictureFragment fragment;

    LocalPictureRequestTask(SelectLocalPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return loadLocalPictures(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object data) {
        @SuppressWarnings("unchecked")
        ArrayList<PictureInfo> pictures = (ArrayList<PictureInfo>) data;
        showLocalPictures(requestType, pictures);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        fragment.loading = true;
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.show();
        }
    }

    public ArrayList<PictureInfo> loadLocalPictures(RequestType type, Void... params) {
        return SystemDao.queryPictures(fragment.activity.getApplicationContext(),
                (String) type.getTag());
    }

    public void showLocalPictures(RequestType type, ArrayList<PictureInfo> pictures) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismiss();
        }

        // Later pages are appended to fragment.pictures, the list the adapter was created with, so
        // they only need notifyDataSetChanged.
        if (pictures != null && pictures.size() > 0) {
            fragment.pictures.addAll(pictures);

            if (fragment.adapter == null) {
                fragment.adapter = new SelectPictureAdapter(fragment.pictures, fragment.urlMap,
                        fragment.pickListener, true, fragment.maxSelect);
                int numCols = fragment.activity.getResources().getInteger(
                        R.integer.select_local_picture_num_columns);
                // Cell width is the screen width minus 4dp per column and another 8dp, split among
                // the columns. With a 1080px screen, 3 columns, and 12dp and 8dp converting to
                // 36px and 24px, each cell is (1080 - 36 - 24) / 3 = 340px.
                int width = (DisplayUtils.getDisplayMetrics(fragment.activity).widthPixels
                        - DisplayUtils.dip2px(fragment.activity, (float) (numCols * 4))
                        - DisplayUtils.dip2px(fragment.activity, (float) 8)) / numCols;
                fragment.adapter.setMaxWidth(width);
                fragment.gridView.setAdapter(fragment.adapter);

            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            fragment.ended = true;
        }

        fragment.loading = false;
    }
}
