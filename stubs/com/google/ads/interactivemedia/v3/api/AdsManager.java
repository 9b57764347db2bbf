/* Stand-in for the IMA SDK (an ad service, not rebuilt here; see ImaSdkFactory). */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays no ad: events post to the main thread, start() sends pause, resume and completion
 * together, destroy() drops pending ones, error listeners never fire.
 */
public class AdsManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private boolean destroyed;

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        report(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        report(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        report(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        report(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    public void pause() {
        report(AdEvent.AdEventType.PAUSED);
    }

    public void resume() {
        report(AdEvent.AdEventType.RESUMED);
    }

    public void destroy() {
        destroyed = true;
    }

    private void report(final AdEvent.AdEventType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners))
                    listener.onAdEvent(new AdEvent(type));
            }
        });
    }
}
