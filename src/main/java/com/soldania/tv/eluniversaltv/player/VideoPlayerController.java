/*
 * Joins a VideoPlayerWithAdPlayback to the IMA SDK so ads and content take turns on the same
 * player. Set an ad tag with setAdTagUrl, then call requestAndPlayAds: it builds a display
 * container and request from the player's ad player, UI container and progress provider, and hands
 * them to the loader. AdsLoadedListener then takes the AdsManager, starts it on LOADED, and
 * switches content off and on through pauseContentAds and resumeContentAds when the SDK asks. The
 * mIsAdPlaying and isAdPausing flags are shared: user-facing methods and SDK callbacks both set
 * them. The optional progress wheel is hidden on ad load, on content play and on any loader or
 * content error.
 */
package com.soldania.tv.eluniversaltv.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class VideoPlayerController {

    /**
     * The one player for both content and ads; requestAndPlayAds takes its ad player, UI container
     * and progress provider for every request.
     */
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    /**
     * Made once in the constructor and kept for the controller's life, unlike mAdsManager, which
     * is replaced on each load.
     */
    private AdsLoader mAdsLoader;
    /**
     * Null until the first load finishes, and set back to null on ALL_ADS_COMPLETED.
     */
    private AdsManager mAdsManager;
    private AdDisplayContainer mAdDisplayContainer;
    private ImaSdkFactory mSdkFactory;
    /**
     * Set by pauseContentAds and the RESUMED event, and cleared by resumeContentAds and the PAUSED
     * event, so it is false while an ad is paused.
     */
    private boolean mIsAdPlaying;
    private ViewGroup mCompanionViewGroup = null;
    private Logger mLog;
    /**
     * Set when content pauses for an ad or pauseAds runs, and cleared by playAds, resumeContentAds
     * and the direct content controls.
     */
    private boolean isAdPausing = false;
    /**
     * Read only by requestAndPlayAds; a null or empty value means no ads are requested and content
     * resumes.
     */
    private String mCurrentAdTagUrl;
    private View mPlayPauseToggle;
    private View mPlayButton;
    /**
     * Outer listener from setOnCompleteListener; the inner content listener forwards to it only
     * when it is non-null, so it may be set at any time after construction.
     */
    private VideoPlayerWithAdPlayback.OnContentCompleteListener onContentCompleteListener = null;
    /**
     * Optional loading indicator; every hide first checks that it is non-null and visible.
     */
    private ProgressWheel progressWheel = null;


    /**
     * Builds the ads loader in the player language. A loader error hides the progress wheel and
     * falls back to content. Content completion is forwarded to the loader, and every content
     * event then to the listener given to setOnCompleteListener.
     */
    public VideoPlayerController(Context context, VideoPlayerWithAdPlayback videoPlayerWithAdPlayer,
                                 String playerLanguage, ViewGroup companionViewGroup, Logger logger) {
        this.mVideoPlayerWithAdPlayback = videoPlayerWithAdPlayer;
        this.mIsAdPlaying = false;
        this.mCompanionViewGroup = companionViewGroup;

        mLog = logger;

        // Create an AdsLoader.
        ImaSdkSettings settings = new ImaSdkSettings();
        settings.setLanguage(playerLanguage);
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(context, settings);

        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                // A loader-level error hides the indicator and goes back to content, so playback
                // does not stay waiting for an ad that will never load.
                if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                    progressWheel.setVisibility(View.GONE);
                }
                log("Ad Error: " + adErrorEvent.getError().getMessage());
                resumeContentAds();
            }
        });
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());

        // Get callbacks from video content.
        mVideoPlayerWithAdPlayback.setOnContentCompleteListener(
                new VideoPlayerWithAdPlayback.OnContentCompleteListener() {
                    @Override
                    public void onContentComplete() {
                        // Tells the IMA SDK that content has ended, before the event is passed on
                        // to the outer listener.
                        mAdsLoader.contentComplete();
                        if (onContentCompleteListener != null)
                            onContentCompleteListener.onContentComplete();
                    }

                    @Override
                    public void onContentPlay() {
                        if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        if (onContentCompleteListener != null)
                            onContentCompleteListener.onContentPlay();
                    }

                    @Override
                    public void onContentError() {
                        if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        if (onContentCompleteListener != null)
                            onContentCompleteListener.onContentError();
                    }
                }
        );
    }

    /**
     * Same setup as the other constructor, but with no companion container, so mCompanionViewGroup
     * stays null and requestAndPlayAds adds no companion slot.
     */
    public VideoPlayerController(Context context, VideoPlayerWithAdPlayback videoPlayerWithAdPlayer,
                                 String playerLanguage, Logger logger) {
        this.mVideoPlayerWithAdPlayback = videoPlayerWithAdPlayer;
        this.mIsAdPlaying = false;

        mLog = logger;

        // Create an AdsLoader.
        ImaSdkSettings settings = new ImaSdkSettings();
        settings.setLanguage(playerLanguage);
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(context, settings);

        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                    progressWheel.setVisibility(View.GONE);
                }
                log("Ad Error: " + adErrorEvent.getError().getMessage());
                resumeContentAds();
            }
        });
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());

        // Get callbacks from video content.
        mVideoPlayerWithAdPlayback.setOnContentCompleteListener(
                new VideoPlayerWithAdPlayback.OnContentCompleteListener() {
                    @Override
                    public void onContentComplete() {
                        mAdsLoader.contentComplete();
                        if (onContentCompleteListener != null)
                            onContentCompleteListener.onContentComplete();
                    }

                    @Override
                    public void onContentPlay() {
                        if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        if (onContentCompleteListener != null)
                            onContentCompleteListener.onContentPlay();
                    }

                    @Override
                    public void onContentError() {
                        if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                            progressWheel.setVisibility(View.GONE);
                        }
                        if (onContentCompleteListener != null)
                            onContentCompleteListener.onContentError();
                    }
                }
        );
    }

    /**
     * Adds a trailing newline to each message; does nothing when no logger was given.
     */
    private void log(String message) {
        if (mLog != null) {
            mLog.log(message + "\n");
        }
    }

    public interface Logger {
        void log(String logMessage);
    }

    /**
     * Runs on CONTENT_PAUSE_REQUESTED; it marks an ad as playing and content as paused for it, so
     * isAdPausing() reports true.
     */
    public void pauseContentAds() {
        mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
        mIsAdPlaying = true;
        isAdPausing = true;
    }

    /**
     * The content listener the constructor set stays in place, so completion still reaches
     * mAdsLoader.contentComplete() after an ad break.
     */
    public void resumeContentAds() {
        // Runs on CONTENT_RESUME_REQUESTED, on loader or manager errors, and when no ad tag is
        // set; it clears both ad flags.
        mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
        mIsAdPlaying = false;
        isAdPausing = false;
    }



    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
    }

    public void playContent() {
        mVideoPlayerWithAdPlayback.playForVideo();
        // Each direct content control (play, pause, stop) clears isAdPausing, so isAdPausing()
        // reports false afterwards.
        isAdPausing = false;
    }

    public void pauseContent() {
        mVideoPlayerWithAdPlayback.pauseForVideo();
        isAdPausing = false;
    }

    public void stopContent() {
        mVideoPlayerWithAdPlayback.stopForVideo();
        isAdPausing = false;
    }

    public void forwardContent(int forwardTime) {
        // Unlike play, pause and stop, seeking leaves isAdPausing unchanged.
        mVideoPlayerWithAdPlayback.forwardForVideo(forwardTime);
    }

    public void rewindContent(int rewindTime) {
        mVideoPlayerWithAdPlayback.rewindForVideo(rewindTime);
    }

    //Getter to check if the content is pause by an add
    public boolean isAdPausing() {
        return isAdPausing;
    }

    //Getter for the current position of the video
    public int getCurrentPositionContent() {
        return mVideoPlayerWithAdPlayback.getCurrentPositionForVideo();
    }

    //Getter for the duration video content
    public int getDurationContent() {
        return mVideoPlayerWithAdPlayback.getDurationForVideo();
    }

    //Getter to check if the content is playing
    public boolean isPlayingContent() {
        return mVideoPlayerWithAdPlayback.isPlayingForVideo();
    }

    //Getter to check if the content is paused
    public boolean isPausedContent() {
        return mVideoPlayerWithAdPlayback.isPausedForVideo();
    }

    //Getter to check if the content is stoped
    public boolean isStopedContent() {
        return mVideoPlayerWithAdPlayback.isStopedForVideo();
    }

    //Getter to check if the add is playing
    public boolean isAdsPlaying() {
        // Reflects mIsAdPlaying, which the PAUSED and RESUMED ad events also toggle.
        return mIsAdPlaying;
    }

    //Setter to the Event when the item is complete
    public void setOnCompleteListener(final VideoPlayerWithAdPlayback.OnContentCompleteListener onCompleteListener) {
        this.onContentCompleteListener = onCompleteListener;
    }


    public void setAdTagUrl(String adURL){
        mCurrentAdTagUrl = adURL;
    }

    /**
     * Replaces any current ad session with a new request for mCurrentAdTagUrl; the result arrives
     * later, through AdsLoadedListener.
     */
    public void requestAndPlayAds() {
        // Request more ads if the ad tag URL has been initialized
        if ((mCurrentAdTagUrl != null) && !mCurrentAdTagUrl.isEmpty()) {
            if (mAdsManager != null) {
                // Only one manager is kept; the old one is destroyed before the field is
                // overwritten by the next load.
                mAdsManager.destroy();
            }
            // The loader is told content is complete before each new request is built.
            mAdsLoader.contentComplete();

            // Create an AdsRequest object to request ads.
            mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
            mAdDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback.getVideoAdPlayer());
            mAdDisplayContainer.setAdContainer(mVideoPlayerWithAdPlayback.getAdUiContainer());

            if (mCompanionViewGroup != null) {
                CompanionAdSlot companionAdSlot = mSdkFactory.createCompanionAdSlot();
                companionAdSlot.setContainer(mCompanionViewGroup);
                // A single 728x90 companion slot, added only when a companion container was
                // supplied.
                companionAdSlot.setSize(728, 90);
                ArrayList<CompanionAdSlot> slots = new ArrayList<>();
                slots.add(companionAdSlot);
                mAdDisplayContainer.setCompanionSlots(slots);
            }
            AdsRequest request = mSdkFactory.createAdsRequest();
            request.setAdTagUrl(mCurrentAdTagUrl);
            request.setAdDisplayContainer(mAdDisplayContainer);
            // The progress provider lets the SDK read the content position when timing ads against
            // content.
            request.setContentProgressProvider(mVideoPlayerWithAdPlayback.getContentProgressProvider());

            // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
            mAdsLoader.requestAds(request);
        } else {
            // With no tag, content resumes at once, and this also clears both ad flags.
            log("No VAST ad tag URL specified");
            resumeContentAds();
        }
    }

    /**
     * Needs a manager from a finished load; mAdsManager is null before the first load and after
     * ALL_ADS_COMPLETED.
     */
    public void pauseAds() {
        mAdsManager.pause();
        isAdPausing = true;
    }

    public void playAds() {
        mAdsManager.resume();
        isAdPausing = false;
    }


    /**
     * Receives the AdsManager for each request, adds its error and event listeners, then calls
     * init; ad events then drive the content state.
     */
    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Kept in the field so pauseAds, playAds, the touch handler and the next request can
            // reach this manager.
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    // Manager errors resume content too, but unlike loader errors they leave the
                    // progress wheel as it is.
                    log("Ad Error: " + adErrorEvent.getError().getMessage());
                    resumeContentAds();
                }
            });
            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    log("Event: " + adEvent.getType());

                    switch (adEvent.getType()) {
                        // The first LOADED event hides the indicator and starts ad playback.
                        case LOADED:
                            if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
                                progressWheel.setVisibility(View.GONE);
                            }
                            // Ads are ready; start ad playback.
                            mAdsManager.start();
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // The SDK wants the content paused so an ad can play.
                            pauseContentAds();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            // Ads are done and the content should continue.
                            resumeContentAds();
                            break;
                        // PAUSED and RESUMED change only mIsAdPlaying; isAdPausing is changed only
                        // by pauseAds, playAds and the content methods.
                        case PAUSED:
                            mIsAdPlaying = false;
                            break;
                        case RESUMED:
                            mIsAdPlaying = true;
                            break;
                        case ALL_ADS_COMPLETED:
                            // The finished manager is destroyed and dropped, so the next
                            // requestAndPlayAds starts clean; control then falls through to the
                            // empty default.
                            if (mAdsManager != null) {
                                mAdsManager.destroy();
                                mAdsManager = null;
                            }
                        default:
                            break;
                    }
                }
            });
            // Listeners are added before init, so events raised during initialisation reach them.
            mAdsManager.init();
        }
    }

    /**
     * On ACTION_DOWN it pauses or resumes the current ad according to mIsAdPlaying and consumes
     * the touch; other actions return false, so the view still gets them. It needs
     * mPlayPauseToggle and a loaded manager.
     */
    private void setPlayPauseOnAdTouch() {
        mPlayPauseToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsAdPlaying) {
                        mAdsManager.pause();
                    } else {
                        mAdsManager.resume();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void removePlayPauseOnAdTouch() {
        // Clearing the listener puts back the toggle's default touch handling.
        mPlayPauseToggle.setOnTouchListener(null);
    }

    public void setContentVideo(String videoUrl){
        // Passes the path straight to the player; this does not request ads.
        mVideoPlayerWithAdPlayback.setContentVideoPath(videoUrl);
    }

    public void savePosition(){
        // savePosition and restorePosition are handed to the player, which keeps the saved
        // position itself.
        mVideoPlayerWithAdPlayback.savePosition();
    }

    public void restorePosition(){
        mVideoPlayerWithAdPlayback.restorePosition();
    }

}
