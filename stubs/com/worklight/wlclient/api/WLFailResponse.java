/* Stand-in for the Worklight client (its push server can't be had here). */
package com.worklight.wlclient.api;

public class WLFailResponse extends WLResponse {
    private final String errorMsg;

    public WLFailResponse(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
