/*
 * Paired callbacks reporting network connectivity gained or lost, carrying no details.
 */
package com.soldania.tv.eluniversaltv.listeners;

public interface OnInternetListener {
    public void onNetworkAvailable();

    public void onNetworkUnavailable();
}
