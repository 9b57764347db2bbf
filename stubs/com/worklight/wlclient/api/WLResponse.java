/* Stand-in for the Worklight client (its push server can't be had here). */
package com.worklight.wlclient.api;

public class WLResponse {
}
