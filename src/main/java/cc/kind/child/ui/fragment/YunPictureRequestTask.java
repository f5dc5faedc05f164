/*
 * Pages through server-side pictures for SelectYunPictureFragment. onPreExecute raises the loading
 * flag. The background step posts the RequestType's parameters to url_showPhotoFlow and turns the
 * reply into PictureInfo objects. showYunPictures then merges or replaces the fragment's list and
 * updates the grid. A null or empty page marks the fragment as ended, and loading is cleared after
 * every result.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.adapter.SelectPictureAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class YunPictureRequestTask implements AsyncTaskCallback {

    final SelectYunPictureFragment fragment;

    YunPictureRequestTask(SelectYunPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return loadYunPictures(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object data) {
        @SuppressWarnings("unchecked")
        ArrayList<PictureInfo> pictures = (ArrayList<PictureInfo>) data;
        showYunPictures(requestType, pictures);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        fragment.loading = true;
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.show();
        }
    }

    public ArrayList<PictureInfo> loadYunPictures(RequestType type, Void... params) {
        ArrayList<PictureInfo> pictures = null;
        String[] result = NetUtils.postRequest(fragment.activity.getApplicationContext(),
                R.string.url_showPhotoFlow, type.getNetParamsMap());
        // Only IM_000 is parsed. Any other status, an empty data array or a parse exception
        // returns null.
        boolean success = "IM_000".equals(result[0]);
        try {
            if (success) {
                JSONArray array = new JSONObject(result[1]).getJSONArray("data");
                int size = array.length();
                if (size != 0) {
                    ArrayList<PictureInfo> loadedPictures = new ArrayList<PictureInfo>();
                    for (int i = 0; i < size; i++) {
                        // each entry has the form "url&time"
                        String data = array.getString(i);
                        if (data != null && data.indexOf("&") != -1) {
                            // Entries that do not split into exactly two parts are skipped, so
                            // "a&b&c", with three parts, is dropped.
                            String[] strs = data.split("&");
                            if (strs != null && strs.length == 2) {
                                PictureInfo pictureInfo = new PictureInfo();
                                pictureInfo.setUrl(strs[0]);
                                // contains runs before the time is set, so the comparison sees a
                                // PictureInfo that carries only the URL. An entry that matches an
                                // earlier one in the same page is skipped.
                                if (!loadedPictures.contains(pictureInfo)) {
                                    pictureInfo.setTime(strs[1]);
                                    loadedPictures.add(pictureInfo);
                                }
                            }
                        }
                    }
                    // If every entry was skipped, this is an empty list, which showYunPictures
                    // treats like no data.
                    return loadedPictures;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictures;
    }

    public void showYunPictures(RequestType type, ArrayList<PictureInfo> pictures) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismiss();
        }
        if (pictures != null && pictures.size() > 0) {
            // A "time" parameter marks a follow-up page, which is merged while skipping pictures
            // already in the list. Without it, the page becomes the fragment's whole list.
            if (type.getNetParamsMap().get("time") != null) {
                if (fragment.pictures != null) {
                    for (PictureInfo info : pictures) {
                        if (!fragment.pictures.contains(info)) {
                            fragment.pictures.add(info);
                        }
                    }
                }
            } else {
                fragment.pictures = pictures;
            }

            // The adapter is built once, with the same cell width formula as the local picker but
            // false as its fourth argument. Later pages only refresh it.
            if (fragment.adapter == null) {
                fragment.adapter = new SelectPictureAdapter(fragment.pictures, fragment.urlMap,
                        fragment.pickListener, false, fragment.maxSelect);
                int numCols = fragment.activity.getResources().getInteger(
                        R.integer.select_local_picture_num_columns);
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
