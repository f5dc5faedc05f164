// Stand-in for the afinal library's request callback; FinalHttp calls each method on the main
// thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count is the whole length (0 when the server gives none), current what has arrived. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no reply came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
