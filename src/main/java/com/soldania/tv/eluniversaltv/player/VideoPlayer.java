/*
 * Extends VideoView so that playback events reach the registered PlayerCallbacks. Completion and
 * error come from the MediaPlayer listeners installed in the constructor; play, resume and pause
 * are reported from the overridden start and pause. A paused flag tells start whether to report a
 * resume or a first play, and stopPlayback clears that flag. Each dispatch loops over a copy of
 * the callback list, so a callback may add or remove callbacks while it is being notified.
 */
package com.soldania.tv.eluniversaltv.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * El reproductor de contenido dentro de VideoPlayerWithAdPlayback: un VideoView que avisa a sus
 * PlayerCallback cuando reproduce, pausa, termina o falla.
 */
public class VideoPlayer extends VideoView implements VideoPlayerListener {

    private final List<PlayerCallback> callbacks = new ArrayList<>();
    private boolean paused = false;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Looping over a copy avoids ConcurrentModificationException when a callback
                // unregisters itself during the dispatch.
                for (PlayerCallback callback : new ArrayList<>(callbacks))
                    callback.onCompleted();
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (PlayerCallback callback : new ArrayList<>(callbacks))
                    callback.onError();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
    }

    /**
     * VideoView tambien llama start() al terminar de preparar el video: el aviso sale cuando el
     * video ya se reproduce.
     */
    @Override
    public void start() {
        super.start();
        // Before the video is prepared, isPlaying is false: nothing is dispatched and paused keeps
        // its value. A resume after a pause therefore still reports onResume once playback really
        // starts.
        if (isPlaying()) {
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                if (paused)
                    callback.onResume();
                else
                    callback.onPlay();
            }
            // Cleared only after the loop, so every callback in this round takes the same branch.
            paused = false;
        }
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void pause() {
        super.pause();
        // Set before the callbacks run, so a callback that calls play gets an onResume report from
        // start.
        paused = true;
        for (PlayerCallback callback : new ArrayList<>(callbacks))
            callback.onPause();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Without this reset, the next video loaded after a stop would report onResume instead of
        // onPlay.
        paused = false;
    }

    @Override
    public void addPlayerCallback(PlayerCallback listener) {
        callbacks.add(listener);
    }

    @Override
    public void removePlayerCallback(PlayerCallback listener) {
        callbacks.remove(listener);
    }

    @Override
    public void enablePlaybackControls() {
        // A new controller is attached on each call; disablePlaybackControls passes null to remove
        // it.
        setMediaController(new MediaController(getContext()));
    }

    @Override
    public void disablePlaybackControls() {
        setMediaController(null);
    }
}
