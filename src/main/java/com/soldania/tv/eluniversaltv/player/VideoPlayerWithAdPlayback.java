/*
 * Lets the IMA SDK play ads and the app play its content through one VideoPlayer child, with
 * isAdDisplayed deciding where each player event goes. While an ad shows, events go to the SDK's
 * ad callbacks; otherwise they update the content flags and the OnContentCompleteListener. The SDK
 * controls ads through the VideoAdPlayer from getVideoAdPlayer and reads progress from both
 * providers. Before an ad, pauseContentForAdPlayback saves the position and stops the content.
 * Afterwards, resumeContentAfterAdPlayback reloads the content path, seeks to the saved position
 * and plays.
 */
package com.soldania.tv.eluniversaltv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Reproduce el anuncio y el contenido en una sola superficie (el VideoPlayer que contiene). Guarda
 * la posicion del contenido mientras se muestra el anuncio y la recupera al volver.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

    /**
     * Content-only events: none of them fires while an ad is displayed.
     */
    public interface OnContentCompleteListener {
        void onContentComplete();

        void onContentPlay();

        void onContentError();
    }

    /**
     * Assigned in onFinishInflate. If the layout has no VideoPlayer child, init throws
     * NullPointerException.
     */
    private VideoPlayer videoPlayer = null;
    private OnContentCompleteListener onContentCompleteListener = null;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
    private VideoAdPlayer videoAdPlayer = null;
    private ContentProgressProvider contentProgressProvider = null;
    /**
     * Must be set before resumeContentAfterAdPlayback, which reloads the content from this path.
     */
    private String contentVideoPath = null;
    /**
     * Milliseconds, as returned by VideoView's getCurrentPosition.
     */
    private int savedPosition = 0;
    private boolean isAdDisplayed = false;
    private boolean playing = false;
    private boolean paused = false;
    private boolean stoped = false;

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the layout holds several VideoPlayer children, the last one found is used.
        for (int indice = 0; indice < getChildCount(); indice++) {
            View child = getChildAt(indice);
            if (child instanceof VideoPlayer)
                videoPlayer = (VideoPlayer) child;
        }
        // Runs after the child lookup because every listener and provider built in init uses
        // videoPlayer.
        init();
    }

    private void init() {
        videoPlayer.addPlayerCallback(new VideoPlayerListener.PlayerCallback() {
            @Override
            public void onPlay() {
                // While an ad is shown, events go to the SDK and the content flags stay untouched.
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks)
                        callback.onPlay();
                } else {
                    // Content started: playing is set and both paused and stoped are cleared.
                    changeState(true, false, false);
                    if (onContentCompleteListener != null)
                        onContentCompleteListener.onContentPlay();
                }
            }

            @Override
            public void onPause() {
                // A content pause is not recorded here. pauseForVideo sets the paused flag itself,
                // so a pause made from the media controller leaves the flags as they were.
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks)
                        callback.onPause();
                }
            }

            @Override
            public void onResume() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks)
                        callback.onResume();
                } else {
                    // Content resumed: paused is cleared, but no listener method is called for a
                    // resume.
                    changeState(true, false, false);
                }
            }

            @Override
            public void onError() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks)
                        callback.onError();
                } else if (onContentCompleteListener != null) {
                    onContentCompleteListener.onContentError();
                }
            }

            @Override
            public void onCompleted() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks)
                        callback.onEnded();
                } else {
                    // Content finished: only the stoped flag stays set.
                    changeState(false, false, true);
                    if (onContentCompleteListener != null)
                        onContentCompleteListener.onContentComplete();
                }
            }
        });

        videoAdPlayer = new VideoAdPlayer() {
            @Override
            public void loadAd(String url) {
                // Also set here, not only in pauseContentForAdPlayback, so the ad's events go to
                // the SDK even if the content was never paused through this class.
                isAdDisplayed = true;
                videoPlayer.setVideoPath(url);
            }

            @Override
            public void playAd() {
                videoPlayer.play();
            }

            @Override
            public void pauseAd() {
                videoPlayer.pause();
            }

            @Override
            public void resumeAd() {
                videoPlayer.play();
            }

            @Override
            public void stopAd() {
                videoPlayer.stopPlayback();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                adCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback callback) {
                adCallbacks.remove(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Returns VIDEO_TIME_NOT_READY while content is showing or before the duration is
                // known (VideoView gives -1 until prepared). This keeps content times from being
                // reported as ad progress.
                if (!isAdDisplayed || videoPlayer.getDuration() <= 0)
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }
        };

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Mirror of getAdProgress: content progress is reported only while no ad shows and
                // the duration is known.
                if (isAdDisplayed || videoPlayer.getDuration() <= 0)
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }
        };
    }

    private void changeState(boolean playing, boolean paused, boolean stoped) {
        this.playing = playing;
        this.paused = paused;
        this.stoped = stoped;
    }

    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        this.onContentCompleteListener = listener;
    }

    public void setContentVideoPath(String contentVideoPath) {
        this.contentVideoPath = contentVideoPath;
    }

    /**
     * Guarda la posicion del contenido y deja la superficie al anuncio.
     */
    public void pauseContentForAdPlayback() {
        savePosition();
        // The position must be saved before this stop, because once playback is stopped
        // getCurrentPosition no longer reflects the content.
        videoPlayer.stopPlayback();
        changeState(false, false, false);
        // From here on, player events are routed to the ad callbacks.
        isAdDisplayed = true;
    }

    /**
     * Vuelve al contenido en la posicion guardada y lo reproduce.
     */
    public void resumeContentAfterAdPlayback() {
        // Cleared first so that the play event which follows is treated as content and fires
        // onContentPlay.
        isAdDisplayed = false;
        videoPlayer.setVideoPath(contentVideoPath);
        // The seek is requested before preparation ends; VideoView keeps it and applies it once
        // the video is prepared.
        videoPlayer.seekTo(savedPosition);
        playForVideo();
    }

    public void savePosition() {
        savedPosition = videoPlayer.getCurrentPosition();
    }

    public void restorePosition() {
        videoPlayer.seekTo(savedPosition);
    }

    public void playForVideo() {
        videoPlayer.play();
    }

    /**
     * La reproduccion sigue en curso (isPlayingForVideo) pero en pausa (isPausedForVideo).
     */
    public void pauseForVideo() {
        videoPlayer.pause();
        // Only paused is set; playing stays true, so both flags read true during a pause.
        paused = true;
    }

    public void stopForVideo() {
        videoPlayer.stopPlayback();
        // Marks the content stopped without updating savedPosition.
        changeState(false, false, true);
    }

    public void forwardForVideo(int position) {
        // Takes an absolute position, unlike rewindForVideo, which takes an offset back from the
        // current one.
        videoPlayer.seekTo(position);
    }

    public void rewindForVideo(int time) {
        // Clamped at zero: at 3000 ms, rewinding by 10000 seeks to 0 rather than -7000.
        videoPlayer.seekTo(Math.max(0, videoPlayer.getCurrentPosition() - time));
    }

    public int getCurrentPositionForVideo() {
        return videoPlayer.getCurrentPosition();
    }

    public int getDurationForVideo() {
        return videoPlayer.getDuration();
    }

    public boolean isPlayingForVideo() {
        return playing;
    }

    public boolean isPausedForVideo() {
        return paused;
    }

    public boolean isStopedForVideo() {
        return stoped;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ViewGroup getAdUiContainer() {
        // The ad UI container is this layout itself, so the SDK's ad views are laid over the video
        // player.
        return this;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }
}
