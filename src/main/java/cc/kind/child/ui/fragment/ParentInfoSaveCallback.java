/*
 * Drives the parent-info save step. The loading dialog is shown and the background step yields no
 * result. The UI step then hides the dialog, writes a parent id and a token onto the fragment's
 * login info when it is present, and notifies the fragment's callback listener with the value 1.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;

class ParentInfoSaveCallback implements AsyncTaskCallback {

    final ParentInfoEntryFragment fragment;

    private String errorMessage;

    ParentInfoSaveCallback(ParentInfoEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... args) {
        return loadParent(requestType, (Void[]) args);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object results) {
        onParentSaved(requestType, (ParentBean) results);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.showDialog();
        }
    }

    public ParentBean loadParent(RequestType requestType, Void... params) {
        return null;
    }

    public void onParentSaved(RequestType requestType, ParentBean result) {
        if (fragment.mLoadDialogManager != null) {
            fragment.mLoadDialogManager.dismissDialog();
        }
        if (fragment.loginInfo != null) {
            fragment.loginInfo.setParent_id("75973");
            fragment.loginInfo.setToken("YOUR_TOKEN");
        }

        // The listener is told with code 1 every time, since the result passed in is never
        // checked.
        if (fragment.fragmentCallbackListener != null) {
            fragment.fragmentCallbackListener.onFragmentCallBack(1);
        }
    }
}
