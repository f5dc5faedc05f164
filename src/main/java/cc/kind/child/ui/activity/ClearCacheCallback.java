/*
 * Clears the app's cache on a background thread for the More screen, through the
 * ClearCacheClickListener that owns this callback. onPreExecute shows the activity's loading
 * dialog. clearCache calls SDcardUtils and always returns null. handleResult hides the dialog and
 * shows a fixed toast.
 */
package cc.kind.child.ui.activity;

import cc.kind.child.R;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.ToastUtils;

class ClearCacheCallback implements AsyncTaskCallback {
    final ClearCacheClickListener owner;

    ClearCacheCallback(ClearCacheClickListener listener) {
        owner = listener;
    }

    public Object doInBackground(RequestType requestType, Object... params) {
        return clearCache(requestType, (Void[]) params);
    }

    public void onPostExecute(RequestType requestType, Object o) {
        handleResult(requestType, (Void) o);
    }

    public void onPreExecute(RequestType requestType) {
        if (owner.activity.mLoadDialogManager != null) {
            owner.activity.mLoadDialogManager.showDialog();
        }
    }

    public Void clearCache(RequestType requestType, Void... params) {
        SDcardUtils.clearCache(owner.activity.getApplicationContext());
        return null;
    }

    public void handleResult(RequestType requestType, Void result) {
        if (owner.activity.mLoadDialogManager != null) {
            owner.activity.mLoadDialogManager.dismissDialog();
        }

        // The toast is shown no matter what the clear did, because clearCache reports no result.
        ToastUtils.showShortToast(R.string.c_msg_47);
    }

}
