/*
 * Drives the live stream player through the real activities under Robolectric, with the shadow
 * video view standing in for playback. Each test launches the main screen or the fullscreen
 * activity, fires the prepared and completion callbacks by hand, and checks the video path, the
 * controls and what gets closed. The "network" value in the "networkConfig" preferences decides
 * whether the stream starts by itself. So tests that depend on it write that value before the
 * activity that reads it is built.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.model.LiveStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Expected video path wherever the live stream gets loaded, both in the mini player on the
     * main screen and in the fullscreen activity.
     */
    private static final String STREAM = "http://live.soldania.com.mx/stream/noticiero.m3u8";

    /**
     * Writes the value the app reads for its autoplay rule. commit() is synchronous, so the value
     * is stored before the next activity is set up. The autoplay test below shows that "WiFi"
     * leaves the path unset and "Datos" loads the stream.
     */
    private static void chooseNetwork(String network) {
        RuntimeEnvironment.getApplication().getSharedPreferences("networkConfig", Context.MODE_PRIVATE)
                .edit().putString("network", network).commit();
    }

    /** Robolectric's video view stands in for the device: it reports the stream prepared. */
    private static VideoView prepared(View screen) {
        VideoView live = (VideoView) screen.findViewById(R.id.playerLiveSurfaceView);
        // The shadow returns the listener the app registered, and calling it with a null player
        // fires the prepared callback as the device would.
        shadowOf(live).getOnPreparedListener().onPrepared(null);
        return live;
    }

    @Test
    public void previewThenPlayAndPause() throws Exception {
        MainActivity main = Backend.launchMain();
        View player = main.findViewById(R.id.containerLivePlayer);

        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Noticiero en vivo", ((TextView) player.findViewById(R.id.titlePreviewLiveTextView)).getText().toString());
        VideoView live = (VideoView) player.findViewById(R.id.playerLiveSurfaceView);
        // No network choice has been written in this test, so nothing is loaded until the play
        // button is tapped.
        assertNull(shadowOf(live).getVideoPath());
        player.findViewById(R.id.playLiveImageButton).performClick();
        assertEquals(STREAM, shadowOf(live).getVideoPath());
        prepared(player);
        assertTrue(live.isPlaying());

        ImageButton playPause = (ImageButton) player.findViewById(R.id.playPauseLiveImageButton);
        // A tap while playing pauses. The icon is checked through the resource id its drawable was
        // created from, since the view holds only the drawable.
        playPause.performClick();
        assertEquals(false, live.isPlaying());
        assertEquals(R.mipmap.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fullscreenOpensTheSameStreamAndItsCloseLeavesIt() throws Exception {
        MainActivity main = Backend.launchMain();
        main.findViewById(R.id.fullscreenLiveImageButton).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read once.
        Intent fullscreen = shadowOf(main).getNextStartedActivity();
        assertEquals(FullscreenLiveActivity.class.getName(), fullscreen.getComponent().getClassName());

        // Written before the fullscreen activity is built because that activity reads the
        // preference during setup. Without it no path would be set.
        chooseNetwork("all");
        // Built from the very intent the main screen fired, so it receives the same extras.
        FullscreenLiveActivity activity = Robolectric.buildActivity(FullscreenLiveActivity.class, fullscreen).setup().get();
        VideoView live = (VideoView) activity.findViewById(R.id.playerLiveSurfaceView);
        assertEquals(STREAM, shadowOf(live).getVideoPath());
        // The player is looked up from the decor view. Its position is moved to 60000 ms before
        // completion is signalled.
        prepared(activity.getWindow().getDecorView()).seekTo(60000);
        shadowOf(live).getOnCompletionListener().onCompletion(null);
        View close = activity.findViewById(R.id.closeLiveImageButton);
        // Once playback has completed, the close button is shown.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endOfTheStreamClosesTheMiniPlayer() throws Exception {
        chooseNetwork("all");
        MainActivity main = Backend.launchMain();
        // Same prepare, seek and complete sequence as in fullscreen, this time inside the main
        // screen's mini player.
        prepared(main.getWindow().getDecorView()).seekTo(60000);
        shadowOf((VideoView) main.findViewById(R.id.playerLiveSurfaceView)).getOnCompletionListener().onCompletion(null);

        main.findViewById(R.id.closeLiveImageButton).performClick();
        Backend.idle(300);
        // After the close tap and a short idle, the live stream fragment is no longer found under
        // its tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LIVESTREAMFRAG"));
    }

    @Test
    public void webStreamLoadsItsPage() throws Exception {
        // The backend is started without launching the main screen, so the application's live
        // stream is set by hand below.
        Backend.start();
        ((SoldaNiaApplication) RuntimeEnvironment.getApplication()).setLiveStream(
                new LiveStream("Foro en vivo", "Debate", "Nación", "http://www.eluniversaltv.com.mx/foro", "http://api.soldania.com.mx/img/foro.jpg", "web", true));
        FullscreenLiveActivity activity = Robolectric.buildActivity(FullscreenLiveActivity.class).setup().get();
        // The web page is loaded only after this wait, so the URL is read afterwards.
        Backend.idle(3500);

        assertEquals("http://www.eluniversaltv.com.mx/foro", shadowOf((WebView) activity.findViewById(R.id.playerWebView)).getLastLoadedUrl());
    }

    @Test
    public void autoplayFollowsTheChosenNetwork() throws Exception {
        chooseNetwork("WiFi");
        MainActivity onMobileData = Backend.launchMain();
        // With "WiFi" chosen the stream is not loaded; with "Datos" the second launch loads it.
        assertNull(shadowOf((VideoView) onMobileData.findViewById(R.id.playerLiveSurfaceView)).getVideoPath());

        chooseNetwork("Datos");
        MainActivity allowed = Backend.launchMain();
        assertEquals(STREAM, shadowOf((VideoView) allowed.findViewById(R.id.playerLiveSurfaceView)).getVideoPath());
    }

    @Test
    public void streamAskedForOnReturningHomeIsDroppedWhenTheScreenIsLeft() throws Exception {
        // A controller is used so pause, stop and destroy can be driven one step at a time.
        ActivityController<MainActivity> controller = Backend.launchMainController();
        Backend.idle(1000);
        ExpandableListView menu = (ExpandableListView) controller.get().getSupportFragmentManager().findFragmentById(R.id.menuFragment).getView();
        // Opens the drawer entry at position 1 so the main screen moves away from home.
        menu.performItemClick(null, 1, 1);
        Backend.idle(1000);

        // Back is pressed and the screen stopped between hold and release. The test has no
        // assertion and passes as long as nothing throws once release lets the pending work run
        // and the activity is destroyed.
        Backend.hold();
        controller.get().onBackPressed();
        controller.pause().stop();
        Backend.release();
        Backend.idle(500);
        controller.destroy();
    }
}
