package cc.kind.child.ui.fragment;

import cc.kind.child.bean.BabySimpleInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;

import java.util.ArrayList;

/**
 * Callback for saving the baby entry form. The dialog shows before work starts and is dismissed
 * when the result arrives.
 */
class BabyInfoSaveTask implements AsyncTaskCallback {
    final BabyInfoEntryFragment fragment;
    private String errorMessage;

    BabyInfoSaveTask(BabyInfoEntryFragment paramBabyInfoEntryFragment) {
        this.fragment = paramBabyInfoEntryFragment;
    }

    @Override
    public Object doInBackground(RequestType paramRequestType, Object... paramArrayOfObject) {
        return fetchBabyInfo(paramRequestType, (Void[]) paramArrayOfObject);
    }

    @Override
    public void onPostExecute(RequestType paramRequestType, Object paramObject) {
        onBabyInfoResult(paramRequestType, (BabySimpleInfo) paramObject);
    }

    @Override
    public void onPreExecute(RequestType paramRequestType) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.show();
    }

    public BabySimpleInfo fetchBabyInfo(RequestType paramRequestType, Void... paramArrayOfVoid) {
        return null;
    }

    /**
     * Callback 2 fires and cancelSaveTask runs even when babyInfo is null.
     */
    public void onBabyInfoResult(RequestType paramRequestType, BabySimpleInfo paramBabySimpleInfo) {
        if (this.fragment.mLoadDialogManager != null)
            this.fragment.mLoadDialogManager.dismiss();
        if (this.fragment.babyInfo != null) {
            this.fragment.babyInfo.setToken("YOUR_DEMO_TOKEN");
            this.fragment.babyInfo.setBaby_id("1157");
            this.fragment.babyInfo.setModule_status("1000000000");
            // The parents list is replaced, so earlier entries are dropped before the single
            // parent is added.
            this.fragment.babyInfo.setParents(new ArrayList());
            if (this.fragment.loginInfo != null) {
                ParentBean localParentBean = new ParentBean();
                localParentBean.setId("77475");
                // Impact is taken from the relation the user picked.
                localParentBean.setImpact(this.fragment.getRelationIndex());
                localParentBean.setName(this.fragment.loginInfo.getParent_name());
                localParentBean.setTel(this.fragment.loginInfo.getTel());
                this.fragment.babyInfo.getParents().add(localParentBean);
                // Copies the token set on babyInfo above, so that setToken call must stay before
                // this line.
                this.fragment.loginInfo.setToken(this.fragment.babyInfo.getToken());
                this.fragment.loginInfo.setParent_id("77475");
            }
        }
        if (this.fragment.fragmentCallbackListener != null)
            this.fragment.fragmentCallbackListener.onFragmentCallBack(2);
        this.fragment.cancelSaveTask();
    }
}
