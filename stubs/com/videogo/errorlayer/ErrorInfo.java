package com.videogo.errorlayer;

/**
 * Stand-in for the camera cloud SDK's error record (replaces the vendor class of the same name).
 * Carried by BaseException and by the player's "play failed" message.
 */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
