/*
 * AsyncTask that forwards onPreExecute, doInBackground and onPostExecute to an AsyncTaskCallback,
 * passing requestType to each. Without a callback the pre and post steps do nothing and the
 * background step returns null.
 */
package cc.kind.child.babynews;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;

public class CallbackTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;
	private AsyncTaskCallback<Params, Progress, Result> callback;
	private RequestType requestType;

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public void setCallback(AsyncTaskCallback<Params, Progress, Result> callback) {
		this.callback = callback;
	}

	public void release() {
		// Clearing the callback first means a result arriving later reaches nobody; cancel(false)
		// does not interrupt a running doInBackground.
		callback = null;
		if (!isCancelled()) {
			cancel(false);
		}
	}

	@SuppressLint("NewApi")
	public void start2(Params... params) {
		// From API 11, plain execute runs tasks one at a time, so the thread pool executor is used
		// to let tasks run in parallel.
		if (SDK_VERSION >= 11) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			this.execute(params);
		}
	}

	@Override
	protected void onPreExecute() {
		if (null != callback) {
			callback.onPreExecute(requestType);
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null == callback ? null
				: callback.doInBackground(requestType, params);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (null != callback) {
			callback.onPostExecute(requestType, result);
		}
	}
}
