/*
 * Paired callbacks for a live player becoming active and becoming inactive.
 */
package com.soldania.tv.eluniversaltv.listeners;

public interface OnActivePlayerLive {
    public void onActived();
    public void onDesactived();
}
