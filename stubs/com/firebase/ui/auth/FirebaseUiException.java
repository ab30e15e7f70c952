// Stand-in for FirebaseUI Auth: an error with a FirebaseUI error code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int code) {
        super("FirebaseUI error " + code);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
