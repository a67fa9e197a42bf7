package com.garrafen.support.jdplay.request;

import com.garrafen.support.jdplay.api.data.JdplayEvent;

/**
 * Callback that receives the reply parsed as a JdplayEvent. JdPlayRequest calls the raw
 * onSuccess(Object), which hands the event to onSuccess(JdplayEvent).
 */
public abstract class JdplayCallback implements AbsBaseJdPlayRequest.ICallBack<Object> {

    @Override
    public void onSuccess(Object response) {
        // The cast throws ClassCastException if the reply is anything other than a JdplayEvent.
        onSuccess((JdplayEvent) response);
    }

    /**
     * The default is empty, so subclasses override it only when they need the event.
     */
    public void onSuccess(JdplayEvent event) {
    }
}
