/* Stand-in for afinal (not served by Maven Central): AjaxCallBack, the callbacks of one request,
   all called on the main thread: onStart, onLoading while the reply is read, then onSuccess or
   onFailure (errorNo is the HTTP status, or 0 when no reply came). */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count is the expected total in bytes (-1 if unknown), current the bytes received so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
