/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). */
package com.facebook;

/** Keeps tracking until stopped; no token ever changes here. */
public abstract class AccessTokenTracker {
    private boolean tracking = true;

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        tracking = false;
    }
}
