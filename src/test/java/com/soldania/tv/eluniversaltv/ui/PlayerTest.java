/*
 * Exercises video playback in three layers. The first is the activity that plays a note video,
 * with or without a preroll. The second is its controls and the tablet rating panel. The third is
 * the background service that wraps a media player and is started by a broadcast. Robolectric's
 * shadow media player supplies timing: setUp gives every source 5000 ms and no preparation delay,
 * and some tests swap in providers that schedule an error or a buffering event. The playing helper
 * waits until the view plays, and each test then drives the completion listener or the controls.
 * Service tests bind through the binder, call iniciar before play, and read the state flags.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.player.VideoPlayer;
import com.soldania.tv.eluniversaltv.service.ReproductorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        // Robolectric's media player stands in for the device of the background service.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Duration 5000 ms and preparation delay 0, so preparing completes at once and
                // seeks up to 5000 ms fall inside the media.
                return new ShadowMediaPlayer.MediaInfo(5000, 0);
            }
        });
    }

    /** The configuration is loaded as at start; the video is the one a tile hands over. */
    private static PlayerVideoActivity open(String id) throws Exception {
        Backend.launchMain();
        Intent intent = new Intent().putExtra("noteVideo", Backend.video(id));
        PlayerVideoActivity player = Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup().get();
        return player;
    }

    /** Robolectric's video view stands in for the device; waits until it plays. */
    private static VideoPlayer playing(PlayerVideoActivity player) throws Exception {
        // The video view is taken as the first child of the ad playback container. playing()
        // returns only after it reports playing.
        final VideoPlayer videoPlayer = (VideoPlayer) ((ViewGroup) player.findViewById(R.id.videoPlayerWithAdPlayback)).getChildAt(0);
        Backend.waitUntil(() -> videoPlayer.isPlaying());
        return videoPlayer;
    }

    @Test
    public void prerollRunsThenTheVideoPlaysAndItsEndReachesTheAdsLoader() throws Exception {
        PlayerVideoActivity player = open("1001");
        // Gives the preroll time to run before waiting for the content to play.
        Backend.idle(300);
        VideoPlayer videoPlayer = playing(player);

        // The ad flow logs its events under this tag. Content resuming means the preroll finished
        // and handed back to the video.
        assertTrue(ShadowLog.getLogsForTag("ImaExample").toString().contains("Event: CONTENT_RESUME_REQUESTED"));
        assertTrue(shadowOf(videoPlayer).getVideoPath().endsWith("/videos/1001.mp4"));
        // Log count before completion. Exactly one more entry is expected after it, from telling
        // the ads loader the content ended.
        int told = ShadowLog.getLogsForTag("AdsLoader").size();
        shadowOf(videoPlayer).getOnCompletionListener().onCompletion(null);
        assertEquals(told + 1, ShadowLog.getLogsForTag("AdsLoader").size());
        // The same completion also opens the detail screen, as in the no-ads case below.
        assertEquals(DetailActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoWithoutAdsPlaysAtOnce() throws Exception {
        PlayerVideoActivity player = open("1002");
        VideoPlayer videoPlayer = playing(player);

        // Not a single event line is logged, so no ad flow ran for this video.
        assertFalse(ShadowLog.getLogsForTag("ImaExample").toString().contains("Event:"));
        assertTrue(shadowOf(videoPlayer).getVideoPath().endsWith("/videos/1002.mp4"));
    }

    @Test
    public void playPauseAndSeekFollowTheControls() throws Exception {
        PlayerVideoActivity player = open("1002");
        VideoPlayer videoPlayer = playing(player);
        ImageButton playPause = (ImageButton) player.findViewById(R.id.playpauseImageButton);

        // The first tap pauses and shows the play icon, and the second resumes and shows the pause
        // icon.
        playPause.performClick();
        assertFalse(videoPlayer.isPlaying());
        assertEquals(R.mipmap.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(videoPlayer.isPlaying());
        assertEquals(R.mipmap.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.progressSeekBar);
        // A user-made change to 3000 ms moves the player there, within the 5000 ms duration the
        // provider gives.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        assertEquals(3000, videoPlayer.getCurrentPosition());
    }

    @Test
    public void endOfTheVideoOpensItsDetail() throws Exception {
        final PlayerVideoActivity player = open("1002");
        VideoPlayer videoPlayer = playing(player);
        shadowOf(videoPlayer).getOnCompletionListener().onCompletion(null);

        Intent detail = shadowOf(player).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the same video under the "noteVideo" key the player was
        // opened with.
        assertEquals("1002", ((NoteVideo) detail.getSerializableExtra("noteVideo")).getId());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletPanelShowsTheVideoAndPostsItsRating() throws Exception {
        final PlayerVideoActivity player = open("3001");

        assertEquals("Robots que clasifican basura", ((TextView) player.findViewById(R.id.titleNoteReproductorTextView)).getText().toString());
        RatingBar bar = (RatingBar) player.findViewById(R.id.rankingBarReproductor);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);
        // The rating counts as posted once the "RankingsUniversalTV" preferences mark this video
        // id true.
        Backend.waitUntil(() -> player.getSharedPreferences("RankingsUniversalTV", Context.MODE_PRIVATE).getBoolean("3001", false));
        // The bar ends at 4.5, not the 4 that was sent, so the shown rating is replaced after the
        // post.
        assertEquals(4.5f, bar.getRating(), 0.01f);
    }

    @Test
    public void receiverStartsTheServiceOnABroadcast() {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        // The broadcast is made explicit to the app's own package, and idling the main looper lets
        // the receiver run before the check.
        application.sendBroadcast(new Intent("com.soldania.tv.eluniversaltv.receiver.ReproductorReceiver").setPackage(application.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(ReproductorService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    private static ReproductorService bind(ServiceController<ReproductorService> controller) {
        // create() runs the service's onCreate. onBind is then called directly, and the returned
        // binder is cast to reach the service instance.
        return ((ReproductorService.ReproductorBinder) controller.create().get().onBind(new Intent())).getService();
    }

    private static SurfaceHolder surface() {
        // A throwaway activity hosts a VideoView only to obtain a SurfaceHolder for the service.
        return new VideoView(Robolectric.buildActivity(android.app.Activity.class).setup().get()).getHolder();
    }

    @Test
    public void serviceBoundByAClientPlaysPausesAndStops() throws Exception {
        ReproductorService service = bind(Robolectric.buildService(ReproductorService.class));
        SurfaceHolder surface = surface();

        // iniciar sets the surface and source; play is called only after it.
        service.iniciar(surface, "http://media.soldania.com.mx/videos/2001.mp4");
        service.play();
        assertTrue(service.isPlaying());
        service.pause();
        assertTrue(service.isPaused());
        service.stop();
        assertTrue(service.isStoped());
    }

    @Test
    public void sharedPlayerPlaysAgainAfterAnErrorARestartAndADestroy() throws Exception {
        // Only sources whose text contains "missing" get an I/O error 100 ms into playback; the
        // rest play normally for 5000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
            if (dataSource.toString().contains("missing"))
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        ServiceController<ReproductorService> controller = Robolectric.buildService(ReproductorService.class);
        ReproductorService service = bind(controller);
        // As on a device, the shared player refuses calls once it is released.
        Field shared = ReproductorService.class.getDeclaredField("reproductor");
        shared.setAccessible(true);
        // get(null) works because the field is static. The same player therefore serves every
        // service instance, including the one bound at the end.
        shadowOf((MediaPlayer) shared.get(null)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SurfaceHolder surface = surface();
        String video = "http://media.soldania.com.mx/videos/2001.mp4";

        service.iniciar(surface, "http://media.soldania.com.mx/videos/missing.mp4");
        service.play();
        // Idling past the 100 ms offset lets the scheduled error fire before the next source is
        // set.
        Backend.idle(300);
        service.iniciar(surface, video);
        service.play();
        assertTrue(service.isPlaying());
        service.reiniciarReproductor();
        service.iniciar(surface, video);
        service.play();
        assertTrue(service.isPlaying());
        // After the player is destroyed and the service torn down, a newly bound service must
        // still be able to start playback.
        service.destruirReproductor(true);
        controller.destroy();
        ReproductorService next = bind(Robolectric.buildService(ReproductorService.class));
        next.iniciar(surface, video);
        next.play();
        assertTrue(next.isPlaying());
    }

    @Test
    public void serviceTellsTheEndOfBufferingAndAnUnbindThatStoppedIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
            // Buffering end is reported 100 ms in, and the 300 ms idle below lets it arrive.
            info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            return info;
        });
        ReproductorService service = bind(Robolectric.buildService(ReproductorService.class));

        service.iniciar(surface(), "http://media.soldania.com.mx/videos/2001.mp4");
        service.play();
        Backend.idle(300);
        assertTrue(service.isBufferedComplete());
        // Unbinding the last client stops playback and clears the initialized state.
        service.onUnbind(new Intent());
        assertTrue(service.isStoped());
        assertFalse(service.isInitialized());
    }
}
