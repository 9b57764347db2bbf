/*
 * Stand-in for the Worklight client (its push server can't be had here): connect succeeds, and
 * then the push client is ready to subscribe.
 */
package com.worklight.wlclient.api;

import android.content.Context;

public class WLClient {
    private final WLPush push;

    private WLClient(Context context) {
        push = new WLPush(context);
    }

    public static WLClient createInstance(Context context) {
        return new WLClient(context);
    }

    public void connect(WLResponseListener listener) {
        listener.onSuccess(new WLResponse());
        push.ready();
    }

    public WLPush getPush() {
        return push;
    }
}
