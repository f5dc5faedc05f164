/*
 * Loads a child's course list and its course state in the background and hands both to
 * BabyCurriculumFragment2. The background step posts the same babyid/times values to two
 * endpoints. When the course call returns IM_000, it packs the parsed results into a map under
 * "courses" and "coursesState". The errorMessage field is written in the background and read later
 * in onCoursesLoaded, so one instance serves one request. After the result is shown, the
 * fragment's loadTask is released and its reference cleared.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.R;
import cc.kind.child.bean.Courses2;
import cc.kind.child.bean.Courses2State;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyCoursesLoadTask implements AsyncTaskCallback {

    final BabyCurriculumFragment2 fragment;

    private String errorMessage;

    BabyCoursesLoadTask(BabyCurriculumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return loadCourses(requestType, (String[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object data) {
        @SuppressWarnings("unchecked")
        Map<String, Object> coursesMap = (Map<String, Object>) data;
        onCoursesLoaded(requestType, coursesMap);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.show();
        }
    }

    /**
     * Expects params[0] as the baby id and params[1] as the times value. Both requests are always
     * sent before any status is checked, and only the course status picks the branch.
     */
    public Map<String, Object> loadCourses(RequestType type, String... params) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("babyid", params[0]);
        values.put("times", params[1]);
        String[] coursesResult = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                R.string.url_baby_course_new, values);

        String[] stateResult = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                R.string.url_baby_course_getSign, values);

        Map<String, Object> coursesMap = null;
        if ("IM_000".equals(coursesResult[0])) {
            List<Courses2> courses = parseCourses(coursesResult[1].toString());
            // The state reply is parsed without checking its own status. If its text fails to
            // parse, the map still holds a null coursesState next to the courses.
            Courses2State coursesState = parseCourseState(stateResult[1].toString());
            coursesMap = new HashMap<String, Object>();
            coursesMap.put("courses", courses);
            coursesMap.put("coursesState", coursesState);

        } else if ("IM_001".equals(coursesResult[0])) {
            errorMessage = coursesResult[1];
        } else {
            // Any status other than IM_000 and IM_001 leaves both the map and errorMessage null,
            // and showData receives them as they are.
            errorMessage = null;
        }

        return coursesMap;
    }

    /**
     * Converts each element of the top-level "data" array with fastjson. An empty array yields an
     * empty list, while a missing key or a bad element makes the whole result null rather than a
     * partial list.
     */
    private List<Courses2> parseCourses(String coursesStr) {
        List<Courses2> courses = null;
        try {
            JSONObject jsonObject = new JSONObject(coursesStr);
            JSONArray data = jsonObject.getJSONArray("data");
            int len = data.length();
            courses = new ArrayList<Courses2>();
            for (int i = 0; i < len; i++) {
                Courses2 course = com.alibaba.fastjson.JSON.parseObject(data.getJSONObject(i).toString(),
                        Courses2.class);
                courses.add(course);
            }
        } catch (Exception e) {
            e.printStackTrace();
            courses = null;
        }
        return courses;
    }

    private Courses2State parseCourseState(String stateStr) {
        Courses2State coursesState = null;
        try {
            JSONObject jsonObject = new JSONObject(stateStr);
            JSONObject data = jsonObject.getJSONObject("data");
            coursesState = com.alibaba.fastjson.JSON.parseObject(data.toString(), Courses2State.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coursesState;
    }

    public void onCoursesLoaded(RequestType type, Map<String, Object> coursesMap) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismiss();
        }
        fragment.showData(coursesMap, errorMessage, fragment.timestamp);
        if (fragment.loadTask != null) {
            fragment.loadTask.release();
            fragment.loadTask = null;
        }
    }

}
