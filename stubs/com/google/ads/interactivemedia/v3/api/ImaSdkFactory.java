/*
 * Stand-in for the IMA SDK (an ad service, not rebuilt here). Nothing is fetched: requestAds hands
 * back an ads manager, init() reports LOADED, and start() reports CONTENT_PAUSE_REQUESTED then,
 * there being no ad media, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED. A request without an ad
 * tag URL reports an ad error instead.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new AdsLoader();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public CompanionAdSlot createCompanionAdSlot() {
        return new CompanionAdSlot();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
