// Stand-in for Google Mobile Ads: why an ad failed to load.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    /**
     * Domain dropped here; the real class returns it from getDomain.
     */
    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
