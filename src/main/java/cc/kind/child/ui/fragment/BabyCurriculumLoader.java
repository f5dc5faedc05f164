/*
 * Loads the current baby's weekly course list for BabyCurriculumFragment as an AsyncTaskCallback.
 * The background step first parses the "baby_curriculum" cache and posts a non-empty result to the
 * UI through CourseUpdateRunnable. It then requests fresh data by baby id and caches a non-empty
 * reply. parseCurriculum sets the shared weekTarget field as a side effect. showCurriculum passes
 * the list, weekTarget and errorMessage to the fragment and then releases the fragment's loadTask.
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

/**
 * 获取宝贝课程列表
 */
class BabyCurriculumLoader implements AsyncTaskCallback {
    /**
     * 当周目标
     */
    String weekTarget;
    /**
     * 异常提示文本
     */
    private String errorMessage;

    final BabyCurriculumFragment fragment;

    BabyCurriculumLoader(BabyCurriculumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute(RequestType type) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    @Override
    public Object doInBackground(RequestType type, Object... params) {
        // params must be a real String[] at runtime; index 0 is sent as "bid".
        return loadCurriculum(type, (String[]) params);
    }

    @Override
    public void onPostExecute(RequestType type, Object result) {
        showCurriculum(type, (List<DayCurriculum>) result);
    }

    public List<DayCurriculum> loadCurriculum(RequestType type,
            String... params) {
        final List<DayCurriculum> result;

        // 读取缓存
        String cached = ComponentHolder.getComponent().getDbManager()
                .getCurrentBabyJson("baby_curriculum");
        if (!StringUtils.isEmpty(cached)) {
            List<DayCurriculum> parseResult = parseCurriculum(cached);
            if (parseResult != null && parseResult.size() > 0) {
                // 更新课程界面
                fragment.activity.runOnUiThread(new CourseUpdateRunnable(
                        this, parseResult));
            }
        }

        // 加载最新数据
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("bid", params[0]);
        String[] response = NetUtils.postRequest(
                ComponentHolder.getComponent().getContext(),
                R.string.url_baby_course, mapParams);
        // On IM_000 the body is parsed, and only a non-empty list is cached, so an empty or broken
        // reply keeps the old cache. IM_001 clears the cache and returns an empty list; any other
        // code returns null with the server text in errorMessage.
        if ("IM_000".equals(response[0])) {
            // 解析读取到的Json数据
            result = parseCurriculum(response[1]);
            if (result != null && result.size() > 0) {
                ComponentHolder
                        .getComponent()
                        .getDbManager()
                        .saveCurrentBabyJson("baby_curriculum",
                                response[1]);
            }
        } else if ("IM_001".equals(response[0])) {
            // 当前宝宝暂无课程
            ComponentHolder.getComponent().getDbManager()
                    .deleteCurrentBabyJson("baby_curriculum");
            result = new ArrayList<DayCurriculum>();
        } else {
            errorMessage = response[1];
            result = null;
        }
        return result;
    }

    /**
     * 解析课程数据
     * 
     * @param data
     *            课程数据
     * @return 解析结果
     */
    private List<DayCurriculum> parseCurriculum(String data) {
        List<DayCurriculum> result = null;
        try {
            // Expects a body of the form {"data":{"week_target":...,"days":[...]}}, and a missing
            // key or bad JSON is caught and yields null. weekTarget is assigned before "days" is
            // read, so a reply that fails there still overwrites it. A failed network call leaves
            // the value from the cache in place.
            JSONObject json = new JSONObject(data).getJSONObject("data");
            weekTarget = json.getString("week_target");
            result = com.alibaba.fastjson.JSON.parseArray(json.getString("days"),
                    DayCurriculum.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showCurriculum(RequestType type, List<DayCurriculum> result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        // The fragment callback fires with 2 for any non-null result, including an empty list, but
        // not on error.
        if (fragment.fragmentCallbackListener != null && result != null) {
            fragment.fragmentCallbackListener.onFragmentCallBack(2);
        }
        fragment.showResult(result, weekTarget, errorMessage);

        // 回收加载课程任务
        if (fragment.loadTask != null) {
            fragment.loadTask.release();
            fragment.loadTask = null;
        }
    }
}
