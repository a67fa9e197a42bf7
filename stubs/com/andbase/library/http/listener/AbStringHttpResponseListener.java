// Stand-in for the andbase library's com.andbase.library.http.listener.AbStringHttpResponseListener: what
// AbHttpUtil.post reports, on the main thread, in the order onStart, onSuccess or onFailure, onFinish.
package com.andbase.library.http.listener;

public abstract class AbStringHttpResponseListener {
    public abstract void onStart();

    /** A 2xx answer; {@code content} is the body. */
    public abstract void onSuccess(int statusCode, String content);

    /** No 2xx answer: {@code content} is a message for the user, {@code error} the cause (never null). */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
