/*
 * Supplies the steps of the clear-cache action: the loading dialog is shown first,
 * SDcardUtils.clearCache runs as the background step, then the dialog is dismissed and a c_msg_47
 * toast is shown. The generic AsyncTaskCallback methods only cast and forward to the typed
 * clearCache and onCacheCleared.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.ToastUtils;

class ClearCacheCallback2 implements AsyncTaskCallback {

    /**
     * The activity is reached through the click listener that started the task.
     */
    final ClearCacheClickListener2 owner;

    ClearCacheCallback2(ClearCacheClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground(RequestType requestType, Object... params) {
        return clearCache(requestType, (Void[]) params);
    }

    @Override
    public void onPostExecute(RequestType requestType, Object result) {
        onCacheCleared(requestType, (Void) result);
    }

    @Override
    public void onPreExecute(RequestType requestType) {
        // mLoadDialogManager may be null, so both show and dismiss are guarded.
        if (owner.activity.mLoadDialogManager != null) {
            owner.activity.mLoadDialogManager.show();
        }
    }

    public Void clearCache(RequestType requestType, Void... params) {
        SDcardUtils.clearCache(owner.activity.getApplicationContext());
        return null;
    }

    public void onCacheCleared(RequestType requestType, Void result) {
        if (owner.activity.mLoadDialogManager != null) {
            owner.activity.mLoadDialogManager.dismiss();
        }

        ToastUtils.showShortToast(R.string.c_msg_47);
    }

}
