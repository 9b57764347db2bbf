/* Stand-in for the IMA SDK (an ad service, not rebuilt here; see ImaSdkFactory). */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
