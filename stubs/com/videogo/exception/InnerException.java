package com.videogo.exception;

/**
 * Stand-in for the camera cloud SDK's local (player-side) error (replaces the vendor class):
 * thrown when a snapshot cannot be taken or saved.
 */
public class InnerException extends Exception {
    public InnerException(String message) {
        super(message);
    }

    public InnerException(String message, Throwable cause) {
        super(message, cause);
    }
}
