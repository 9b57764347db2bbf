/*
 * Stand-in for the Worklight push client (its push server can't be had here): push is supported,
 * and tag subscriptions are kept on the device (SharedPreferences); subscribe and unsubscribe
 * report success.
 */
package com.worklight.wlclient.api;

import android.content.Context;
import android.content.SharedPreferences;

public class WLPush {
    private final SharedPreferences tags;
    private WLOnReadyToSubscribeListener readyListener;
    private WLNotificationListener notificationListener;
    private boolean ready;

    WLPush(Context context) {
        tags = context.getSharedPreferences("worklight_push_tags", Context.MODE_PRIVATE);
    }

    void ready() {
        ready = true;
        if (readyListener != null)
            readyListener.onReadyToSubscribe();
    }

    public void setOnReadyToSubscribeListener(WLOnReadyToSubscribeListener listener) {
        readyListener = listener;
        if (ready)
            listener.onReadyToSubscribe();
    }

    public void setWLNotificationListener(WLNotificationListener listener) {
        notificationListener = listener;
    }

    public boolean isPushSupported() {
        return true;
    }

    public boolean isTagSubscribed(String tag) {
        return tags.getBoolean(tag, false);
    }

    public void subscribeTag(String tag, Object options, WLResponseListener listener) {
        tags.edit().putBoolean(tag, true).apply();
        listener.onSuccess(new WLResponse());
    }

    public void unsubscribeTag(String tag, WLResponseListener listener) {
        tags.edit().remove(tag).apply();
        listener.onSuccess(new WLResponse());
    }
}
