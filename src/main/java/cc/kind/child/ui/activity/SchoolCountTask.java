/*
 * Loads the school list for the current baby in the background and stores the list's size in
 * MainActivity's courseClickCount. It reads the baby from the account service and posts the baby's
 * id as babyid. On status IM_000 it parses the body into SchoolInfo items.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.business.course.SchoolInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SchoolCountTask extends BaseTask {
    private String errorMessage = null;
    final MainActivity activity;

    SchoolCountTask(MainActivity activity) {
        this.activity = activity;

    }

    protected Object doInBackground(Object... params) {
        return loadSchoolCount((Void[]) params);
    }

    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }

    protected String loadSchoolCount(Void... params) {
        BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        String result;
        // With no baby loaded, the task returns the login prompt string and makes no request.
        if (info == null) {
            result = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
        } else {
            Map<String, String> params2 = new HashMap<>();
            params2.put("babyid", info.getBaby_id());
            String[] d = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
                    R.string.url_setCompany, params2);
            if ("IM_000".equals(d[0])) {
                List models = JsonUtil.parseDataList(d[1], SchoolInfo.class);
                activity.courseClickCount = models.size();
            } else {
                errorMessage = d[1];
            }
            // On success errorMessage is still null, so null is returned; on failure the server
            // body is returned.
            result = errorMessage;
        }
        return result;
    }

    protected void handleResult(String result) {

    }
}
