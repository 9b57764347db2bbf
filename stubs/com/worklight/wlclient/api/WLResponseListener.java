/* Stand-in for the Worklight client (its push server can't be had here). */
package com.worklight.wlclient.api;

public interface WLResponseListener {
    void onSuccess(WLResponse response);

    void onFailure(WLFailResponse response);
}
