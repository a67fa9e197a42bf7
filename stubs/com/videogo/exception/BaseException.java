package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/**
 * Stand-in for the camera cloud SDK's checked exception (replaces the vendor class). getObject()
 * always returns the ErrorInfo that describes the failure.
 */
public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(ErrorInfo errorInfo) {
        super(errorInfo.description);
        this.errorInfo = errorInfo;
    }

    public Object getObject() {
        return errorInfo;
    }
}
