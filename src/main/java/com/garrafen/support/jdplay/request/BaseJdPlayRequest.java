package com.garrafen.support.jdplay.request;

/**
 * Request whose reply is handled as one text, whatever its type and action.
 */
public abstract class BaseJdPlayRequest extends AbsBaseJdPlayRequest {

    public BaseJdPlayRequest(ICallBack callback) {
        super(callback);
    }

    /**
     * type and action are discarded, and subclasses receive only the message text.
     */
    @Override
    protected void onResponse(int type, int action, String message) {
        onResponse(message);
    }

    protected abstract void onResponse(String response);

    /**
     * Same as send(): publishes through the request manager, or reports the device offline.
     */
    public void execute() {
        send();
    }
}
