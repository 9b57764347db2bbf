/* Stand-in for the IMA SDK (an ad service, not rebuilt here; see ImaSdkFactory). */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike IMA, fetches nothing: on the main thread, requestAds gives error listeners an error for a
 * null or empty tag URL, else loaded listeners a new AdsManager.
 */
public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    /** With no ad media there is no post-roll; the call is written to the log. */
    public void contentComplete() {
        Log.i("AdsLoader", "contentComplete");
    }

    public void requestAds(final AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.adTagUrl == null || request.adTagUrl.isEmpty()) {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners)
                        listener.onAdError(new AdErrorEvent(new AdError("No ad tag URL")));
                    return;
                }
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
                for (AdsLoadedListener listener : loadedListeners)
                    listener.onAdsManagerLoaded(event);
            }
        });
    }
}
