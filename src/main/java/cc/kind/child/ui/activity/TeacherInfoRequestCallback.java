/*
 * Loads a teacher's profile for TeacherInfoActivity in two stages. fetchTeacherInfo first reads
 * the cached database record and, if it parses, renders it on the UI thread right away. It then
 * posts the server request, adding the cached time as "time" when there is one. An "IM_000" reply
 * is saved to the cache, "IE_011" deletes the cached record, and "IM_002" is treated as neither
 * data nor error. onTeacherInfoLoaded renders the fresh bean or an error prompt, then cancels the
 * activity's load task.
 */
package cc.kind.child.ui.activity;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.TeacherInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import java.util.ArrayList;

class TeacherInfoRequestCallback implements AsyncTaskCallback {

    final TeacherInfoActivity activity;

    /**
     * Status code of the last reply; renderTeacherInfo uses it to stay silent on "IM_002".
     */
    private String responseCode;

    /**
     * Set from the reply message for codes other than "IM_000" and "IM_002"; c_msg_30 is used when
     * it is empty.
     */
    private String errorMessage;

    TeacherInfoRequestCallback(TeacherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchTeacherInfo(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        onTeacherInfoLoaded(requestType, (TeacherInfo) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.show();
        }
    }

    public TeacherInfo fetchTeacherInfo(RequestType requestType, Void... params) {
        // The cached record is read as an array holding the stored JSON at index 0 and its time at
        // index 1.
        String[] localInfo = ComponentHolder.getComponent().getDbManager().getTeacherInfo(activity.teacherId);
        String time = null;
        if (localInfo != null) {
            time = localInfo[1];
            // 先显示本地维护的老师信息
            TeacherInfo cached = JsonUtil.parseDataObject(localInfo[0], TeacherInfo.class);
            if (cached != null) {
                // Rendering is posted through runOnUiThread because this is the background step;
                // the network result is rendered later on top of it.
                activity.runOnUiThread(new TeacherInfoUpdateRunnable(this, cached));
            }
        }
        // Without a cached time the request is sent with the unchanged parameter map.
        if (!StringUtils.isEmpty(time)) {
            requestType.getNetParamsMap().put("time", time);
        }

        //获取老师信息
        String[] result = NetUtils.postRequest(activity.getApplicationContext(), R.string.url_getTeacherinfo, requestType.getNetParamsMap());
        responseCode = result[0];
        TeacherInfo bean = null;
        if ("IM_000".equals(result[0])) {
            bean = JsonUtil.parseDataObject(result[1], TeacherInfo.class);
            if (bean != null) {
                // The raw JSON is stored together with the bean's updatetime.
                ComponentHolder.getComponent().getDbManager().saveTeacherInfo(activity.teacherId, result[1], bean.getUpdatetime());
            }
        } else if ("IE_011".equals(result[0])) {
            errorMessage = result[1];
            // The message is kept and the cached record is removed, so the stale cache is not read
            // on the next load.
            ComponentHolder.getComponent().getDbManager().deleteTeacherInfo(activity.teacherId);
        } else if (!"IM_002".equals(result[0])) {
            errorMessage = result[1];
        }

        return bean;
    }

    public void onTeacherInfoLoaded(RequestType requestType, TeacherInfo result) {
        if (activity.mLoadDialogManager != null) {
            activity.mLoadDialogManager.dismiss();
        }
        renderTeacherInfo(result);
        activity.cancelLoadTask();
    }

    /**
     * Shared by the cached-data runnable and the final result, and synchronized on this callback
     * so the two calls do not overlap.
     */
    synchronized void renderTeacherInfo(TeacherInfo result) {
        if (result != null) {
            activity.promptText.setVisibility(View.GONE);
            activity.loadHeaderAvatar(result.getThumb());
            activity.bindTeacherInfo(result);
            // show holds a comma-separated image list: "a.jpg,b.jpg" gives two entries and "a.jpg"
            // gives one. A new list is assigned each time, so rendering twice does not duplicate
            // images.
            if (!StringUtils.isEmpty(result.getShow())) {
                result.setImages(new ArrayList<String>());
                if (result.getShow().indexOf(",") != -1) {
                    String[] images = result.getShow().split(",");
                    if (images != null && images.length > 0) {
                        for (String image : images) {
                            result.getImages().add(image);
                        }
                    }
                } else {
                    result.getImages().add(result.getShow());
                }
            }
            if (activity.adapter != null) {
                activity.adapter.resetData(result);
            }
        } else if (!"IM_002".equals(responseCode)) {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
            }
            // The error text replaces the content only when the adapter is missing or empty;
            // otherwise the earlier data stays visible.
            if (activity.adapter == null || activity.adapter.getCount() == 0) {
                activity.promptText.setText(errorMessage);
                activity.promptText.setVisibility(View.VISIBLE);
            }
        }
    }
}
