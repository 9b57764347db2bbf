/*
 * Stand-in for Google Play services ads (an ad service, not rebuilt here). loadAd fetches
 * nothing: it reports onAdLoaded and the view shows a plain placeholder of the banner's size.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Fetches no ad: it measures zero until loadAd's posted callback marks it loaded, then the first
 * AdSize times density (BANNER at density 2: up to 640 wide, within the spec, by 100), with
 * placeholder text.
 */
public class PublisherAdView extends TextView {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public PublisherAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x45, 0x5a, 0x64));
        setTextColor(Color.WHITE);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSize = adSizes[0];
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                setText("Publicidad " + adUnitId);
                requestLayout();
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(loaded ? (int) (adSize.getWidth() * density) : 0, widthMeasureSpec),
                loaded ? (int) (adSize.getHeight() * density) : 0);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
