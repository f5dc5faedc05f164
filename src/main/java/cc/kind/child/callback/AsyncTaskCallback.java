/*
 * Splits one request into three stages; each stage gets the same RequestType, so one callback
 * object can serve several kinds of request.
 */
package cc.kind.child.callback;

import cc.kind.child.bean.RequestType;

/**
 * The stages of a CallbackTask, each handed the task's RequestType.
 */
public interface AsyncTaskCallback<Params, Progress, Result> {

	void onPreExecute(RequestType requestType);

	/** Runs off the main thread. */
	Result doInBackground(RequestType requestType, Params... params);

	void onPostExecute(RequestType requestType, Result result);
}
