/*
 * Loads the weekly curriculum for BabyCurriculumFragmentNew, first showing any cached copy from
 * the database and then fetching and caching a fresh one. The background step posts the cached
 * list to the UI thread through CurriculumUpdateRunnable, then requests url_baby_course and
 * returns a list, an empty list or null. parseCurriculum stores weekTarget as a side effect, so
 * the cached parse and then the fresh parse each overwrite it before the runnable or
 * onCurriculumLoaded reads it.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.DayCurriculum;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class BabyCurriculumLoadTask implements AsyncTaskCallback {

    final BabyCurriculumFragmentNew fragment;

    private String errorMessage;

    /**
     * Set by parseCurriculum and read through CurriculumUpdateRunnable and onCurriculumLoaded. It
     * keeps the value from the latest reply that contained week_target.
     */
    String weekTarget;

    BabyCurriculumLoadTask(BabyCurriculumFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return loadCurriculum(requestType, (String[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object data) {
        @SuppressWarnings("unchecked")
        List<DayCurriculum> curriculum = (List<DayCurriculum>) data;
        onCurriculumLoaded(requestType, curriculum);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.show();
        }
    }

    public List<DayCurriculum> loadCurriculum(RequestType type, String... params) {
        // show the cached curriculum first while the fresh one is requested
        String cacheData = ComponentHolder.getComponent().getDbManager().getCurrentBabyJson("baby_curriculum");
        if (!StringUtils.isEmpty(cacheData)) {
            List<DayCurriculum> curriculums = parseCurriculum(cacheData);
            if (curriculums != null && curriculums.size() > 0) {
                fragment.activity.runOnUiThread(new CurriculumUpdateRunnable(this, curriculums));
            }
        }

        Map<String, String> values = new HashMap<String, String>();
        values.put("bid", params[0]);
        String[] result = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                R.string.url_baby_course, values);

        List<DayCurriculum> curriculumList = null;
        if ("IM_000".equals(result[0])) {
            curriculumList = parseCurriculum(result[1]);
            // Only a non-empty parsed list replaces the cache, so an unparsable or empty reply
            // keeps the previous cached copy.
            if (curriculumList != null && curriculumList.size() > 0) {
                ComponentHolder.getComponent().getDbManager().saveCurrentBabyJson("baby_curriculum", result[1]);
            }
        } else if ("IM_001".equals(result[0])) {
            // IM_001 clears the cache and returns an empty list rather than null, so the fragment
            // shows an empty curriculum and the callback below still fires.
            ComponentHolder.getComponent().getDbManager().deleteCurrentBabyJson("baby_curriculum");
            curriculumList = new ArrayList<DayCurriculum>();
        } else {
            errorMessage = result[1];
        }

        return curriculumList;
    }

    public void onCurriculumLoaded(RequestType type, List<DayCurriculum> curriculumList) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismiss();
        }
        // Callback code 2 is sent for any non-null list, including the empty one from IM_001.
        if (fragment.fragmentCallbackListener != null && curriculumList != null) {
            fragment.fragmentCallbackListener.onFragmentCallBack(2);
        }
        fragment.showCurriculum(curriculumList, weekTarget, errorMessage);
        if (fragment.curriculumTask != null) {
            fragment.curriculumTask.release();
            fragment.curriculumTask = null;
        }
    }

    private List<DayCurriculum> parseCurriculum(String data) {
        List<DayCurriculum> curriculumList = null;

        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.getJSONObject("data");
            // A reply without week_target throws before days is read, which gives null and leaves
            // weekTarget unchanged.
            weekTarget = jsonObject.getString("week_target");
            String daysStr = jsonObject.getString("days");
            curriculumList = com.alibaba.fastjson.JSON.parseArray(daysStr, DayCurriculum.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return curriculumList;
    }
}
