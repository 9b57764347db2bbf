/*
 * Declares the contract a video view fulfils: play, pause and stop, setting the path, duration and
 * position queries, seeking, turning controls on and off, and adding or removing PlayerCallback
 * listeners for play, pause, resume, completion and error.
 */
package com.soldania.tv.eluniversaltv.player;

public interface VideoPlayerListener {


    public interface PlayerCallback {

        public void onPlay();

        public void onError();

        public void onCompleted();

        public void onPause();

        public void onResume();

    }

    public void play();

    public void pause();

    public void stopPlayback();

    public void setVideoPath(String pathUrl);

    public int getDuration();

    public int getCurrentPosition();

    public void seekTo(int mseg);

    public void addPlayerCallback(PlayerCallback listener);

    public void removePlayerCallback(PlayerCallback listener);

    public void enablePlaybackControls();

    public void disablePlaybackControls();


}
