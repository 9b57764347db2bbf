package com.soldania.tv.eluniversaltv.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Bound service that owns one MediaPlayer; clients reach this instance through ReproductorBinder
 * and drive playback with the methods below.
 */
public class ReproductorService extends Service implements MediaPlayer
        .OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {



    /**
     * Static, so every instance of this service shares the same player and whatever state it is
     * in.
     */
    private static final MediaPlayer reproductor = new MediaPlayer();
    private boolean paused = false;
    private boolean stoped = false;
    private boolean played = false;
    private boolean isInitialized = false;
    private boolean destruirReproductor = false;
    private ReproductorBinder reproductorBinder = new ReproductorBinder();
    private SurfaceHolder player = null;
    /**
     * Set only in onInfo, registered in iniciar, when buffering ends; nothing here sets it back to
     * false.
     */
    private boolean isBufferedComplete = false;
    // definimos variables para el Listener del cliente
    private MediaPlayer.OnPreparedListener reproductorOnPreparedListener = null;
    private MediaPlayer.OnErrorListener reproductorOnErrorListener = null;
    private MediaPlayer.OnCompletionListener reproductorOnCompletionListener = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // con START_NOT_STICKY el sistema no vuelve a crear el servicio
        // si lo termina, salvo que haya nuevos intentos de iniciarlo
        return START_NOT_STICKY;
    }

    public void inicializarReproductor() {

    }

    /**
     * Order matters: reset returns the player to idle so setDataSource is accepted, and display
     * and source must be set before the blocking prepare().
     */
    public void iniciar(SurfaceHolder player, String urlVideo)
            throws IllegalArgumentException, SecurityException, IOException {

        isInitialized = true;
        reproductor.reset();
        this.player = player;
            /*
                setWakeMode()     Mantiene el CPU corriendo durante la reproduccion,
                aqui con PARTIAL_WAKE_LOCK.

                setAudioStreamType()    Indica la corriente de audio que se utiliza,
                aqui STREAM_MUSIC.
                 */
        try {
            reproductor.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            reproductor.setAudioStreamType(AudioManager.STREAM_MUSIC);
            reproductor.setDisplay(player);
            reproductor.setDataSource(urlVideo);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException();
        } catch (SecurityException e) {
            throw new SecurityException();
        } catch (IOException e) {
            throw new IOException();
        }
        reproductor.prepare();
        // Client listeners replace the service handlers only if at least one was registered; a
        // client listener left null then clears that callback.
        if (reproductorOnPreparedListener == null && reproductorOnErrorListener == null
                && reproductorOnCompletionListener == null) {
            reproductor.setOnPreparedListener(this);
            reproductor.setOnCompletionListener(this);
            reproductor.setOnErrorListener(this);
        } else {
            reproductor.setOnPreparedListener(reproductorOnPreparedListener);
            reproductor.setOnErrorListener(reproductorOnErrorListener);
            reproductor.setOnCompletionListener(reproductorOnCompletionListener);
        }
        // Buffering updates and info events always come to this service, whichever branch was
        // taken.
        reproductor.setOnBufferingUpdateListener(this);
        reproductor.setOnInfoListener(this);
        paused = false;
        stoped = false;
    }

    /**
     * Only stores the flag; onDestroy tears down the player just when this is true and playback is
     * running.
     */
    public void destruirReproductor(boolean destruirReproductor) {
        this.destruirReproductor = destruirReproductor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playing and flagged gives a full stop and reset, leaving the shared player idle for the
        // next client; playing but not flagged only pauses, keeping source and position; not
        // playing leaves the player untouched.
        if (reproductor.isPlaying() && destruirReproductor) {
            paused = false;
            isInitialized = false;
            stoped = true;
            reproductor.stop();
            reproductor.reset();
            reproductor.setOnPreparedListener(null);
            reproductor.setOnCompletionListener(null);
            reproductor.setOnErrorListener(null);
        } else {
            if (reproductor.isPlaying()) {
                reproductor.pause();
            }
        }

    }


    public void setPlayer(SurfaceHolder player) {
        this.player = player;
    }

    public SurfaceHolder getPlayer() {
        return player;
    }


    // Saber si actualmente se utiliza el mismo surfaceView
    public boolean verificarPlayerReproduciendo(SurfaceHolder player) {
        // A null stored holder means no surface is in use, so nothing matches.
        if (this.player != null) {
            return this.player.equals(player);
        } else {
            return false;
        }

    }


    public int getPositionVideo() {
        // Reports 0 whenever the player is not playing, including while paused.
        return (reproductor.isPlaying())?reproductor.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return reproductor.getDuration();
    }

    public boolean isPlaying() {
        return reproductor.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStoped() {
        return stoped;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    public void reiniciarReproductor() {
        reproductor.reset();
    }

    /********************************************
     *******METODOS PARA EL REPRODUCTOR**********
     *******************************************/

    public void pause() {
        // Calling this while not playing marks the player as stopped, not paused.
        if (reproductor.isPlaying()) {
            paused = true;
            stoped = false;
            reproductor.pause();
        } else {
            paused = false;
            stoped = true;
        }
    }

    public void advance(int position) {
        // Seeks one second (1000 ms) ahead, e.g. 5000 goes to 6000; the bound check tests the
        // starting position, not the target.
        int positionAdvance = position + 1000;
        if (position < reproductor.getDuration() && reproductor != null) {
            reproductor.seekTo(positionAdvance);
        }
    }

    public void back(int position) {
        // Seeks one second back, e.g. 5000 goes to 4000; the target is passed to seekTo without
        // checking it against zero.
        int positionBack = position - 1000;
        if (position < reproductor.getDuration() && reproductor != null) {
            reproductor.seekTo(positionBack);
        }
    }

    public void updateProgress(int position) {
        if (position < reproductor.getDuration() && reproductor != null) {
            reproductor.seekTo(position);
        }
    }

    /**
     * Acts only when the holder differs; it moves the picture to the new surface and then starts
     * playback even if it was paused before.
     */
    public void updatePlayer(SurfaceHolder player) {
        if (!verificarPlayerReproduciendo(player)) {
            pause();
            setPlayer(player);
            reproductor.setDisplay(player);
            play();
        }
    }

    public void play() {
        paused = false;
        stoped = false;
        reproductor.start();
    }

    public void stop() {
        paused = false;
        stoped = true;
        reproductor.stop();
        Log.e("stop","entra a detenerse");
    }

    public boolean isBufferedComplete(){
        return isBufferedComplete;
    }


    public MediaPlayer.OnPreparedListener getReproductorOnPreparedListener() {
        return reproductorOnPreparedListener;
    }

    public MediaPlayer.OnErrorListener getReproductorOnErrorListener() {
        return reproductorOnErrorListener;
    }

    public MediaPlayer.OnCompletionListener getReproductorOnCompletionListener() {
        return reproductorOnCompletionListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Valid percentages are 0 to 100; anything outside is only logged.
        if (percent < 0 || percent > 100) {
            Log.d("valor", "porcentaje" + (int) Math.round((Math.abs(percent) - 1) * 100.0 / Integer.MAX_VALUE));
            Log.d("error", "no esta descargando");
        }

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBufferedComplete = true;
                break;
        }
        // Returning false reports the info event as not handled.
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only a playing player is stopped and reset on unbind; a paused one keeps its source. A
        // reset player needs iniciar again, as the flags then tell the client.
        if(reproductor.isPlaying()) {
            paused = false;
            stoped = true;
            isInitialized = false;
            reproductor.stop();
            reproductor.reset();
            reproductor.setOnPreparedListener(null);
            reproductor.setOnCompletionListener(null);
            reproductor.setOnErrorListener(null);

            Log.e("stop","entra a unbind");
        }
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        //regresamos el binder que comuniqua nuestro cliente con el servicio
        return reproductorBinder;
    }

    // aqui no es mas que un wrapper de un listener en el sevicio


    // estas definiciones nos ayudan pasar el listener delservicio al clienete,
    // y poder configurar la app del cliente en el service
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener
                                              onPreparedListener) {
        this.reproductorOnPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener
                                           onErrorListener) {
        reproductorOnErrorListener = onErrorListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener
                                                onCompletionListener) {
        reproductorOnCompletionListener = onCompletionListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops only if playback got past position 0.
        if (mp.getCurrentPosition() > 0) {
            mp.stop();
        }

    }

    /*
        Aqui se muestra si ocurre algun error con el reproductor, por ejemplo si el video no existe o dejo de existir
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The shared player is only reset to idle, so iniciar can use it again. Returning false
        // makes MediaPlayer go on to call the completion listener after this.
        mp.reset();

        // envia true si ya se manejo el error(en este caso intento manejarlo)
        // envia false si no
        return false;
    }

    // este metodo es llamado cuando esta lista la preparacion del video
    // y es aqui la primera vez que se inicia el video
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes; the flags then describe a playing
        // state.
        mp.start();
        played = true;
        paused = false;
        stoped = false;
    }


    // esta clase retorna el objeto al cliente ligado con el servicio
    public class ReproductorBinder extends Binder {

        /**
         * Returns the running service itself, so client calls act on the shared player.
         */
        public ReproductorService getService() {

            // regrsamos la insatancia al reproductor service;
            return ReproductorService.this;
        }
    }
}
