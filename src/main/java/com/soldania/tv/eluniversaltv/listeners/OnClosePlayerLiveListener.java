/*
 * Single callback an implementer receives when the live player closes.
 */
package com.soldania.tv.eluniversaltv.listeners;

public interface OnClosePlayerLiveListener {
    public void onClosePlayer();
}
