/* Stand-in for the IMA SDK (an ad service, not rebuilt here; see ImaSdkFactory). */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.Collection;

/**
 * Stores its arguments only; unlike IMA, it never renders ads into them.
 */
public class AdDisplayContainer {
    private VideoAdPlayer player;
    private ViewGroup adContainer;
    private Collection<CompanionAdSlot> companionSlots;

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
        this.companionSlots = companionSlots;
    }
}
