/* Stand-in for the IMA SDK (an ad service, not rebuilt here; see ImaSdkFactory). */
package com.google.ads.interactivemedia.v3.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
