/*
 * Runs the save of baby details as an AsyncTaskCallback. onPreExecute shows the fragment's loading
 * dialog, doInBackground hands off to fetchBabyInfo, and onPostExecute passes its result to
 * onBabyInfoResult. That last step fills the fragment's babyInfo and loginInfo with fixed values,
 * reports code 2 to the fragment's callback listener and calls cancelSaveTask.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.bean.BabySimpleInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;

import java.util.ArrayList;

class BabyInfoSaveTask implements AsyncTaskCallback {
    final BabyInfoEntryFragment fragment;
    private String errorMessage;

    BabyInfoSaveTask(BabyInfoEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return fetchBabyInfo(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        onBabyInfoResult(requestType, (BabySimpleInfo) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.show();
    }

    /**
     * Returns null, so onBabyInfoResult always receives null.
     */
    public BabySimpleInfo fetchBabyInfo(RequestType requestType, Void... params) {
        return null;
    }

    /**
     * Does not read babySimpleInfo; everything it sets comes from constants and the fragment's own
     * fields.
     */
    public void onBabyInfoResult(RequestType requestType, BabySimpleInfo babySimpleInfo) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.dismiss();
        if (this.fragment.babyInfo != null) {
            this.fragment.babyInfo.setToken("YOUR_DEMO_TOKEN");
            this.fragment.babyInfo.setBaby_id("1157");
            this.fragment.babyInfo.setModule_status("1000000000");
            // The parents list is replaced, so babyInfo ends with at most one parent, added only
            // when loginInfo is present.
            this.fragment.babyInfo.setParents(new ArrayList());
            if (this.fragment.loginInfo != null) {
                ParentBean parent = new ParentBean();
                parent.setId("77475");
                parent.setImpact(this.fragment.getRelationIndex());
                parent.setName(this.fragment.loginInfo.getParent_name());
                parent.setTel(this.fragment.loginInfo.getTel());
                this.fragment.babyInfo.getParents().add(parent);
                // Runs after setToken above, so loginInfo receives the token just set on babyInfo.
                this.fragment.loginInfo.setToken(this.fragment.babyInfo.getToken());
                this.fragment.loginInfo.setParent_id("77475");
            }
        }
        if (this.fragment.fragmentCallbackListener != null)
            this.fragment.fragmentCallbackListener.onFragmentCallBack(2);
        this.fragment.cancelSaveTask();
    }
}
