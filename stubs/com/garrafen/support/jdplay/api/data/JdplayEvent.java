package com.garrafen.support.jdplay.api.data;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * A reply of the form {"code":0,"data":"...","format":"..."}; code 0 is success.
 */
public class JdplayEvent {
    private int code;
    private String data;
    private String format;

    public JdplayEvent() {
    }

    public JdplayEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getFormat() {
        return format;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
