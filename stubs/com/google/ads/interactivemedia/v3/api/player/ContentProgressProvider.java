/* Stand-in for the IMA SDK (an ad service, not rebuilt here): where the content is, for ad timing. */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
