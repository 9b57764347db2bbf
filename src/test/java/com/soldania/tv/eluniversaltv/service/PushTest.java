/*
 * Robolectric tests for push notifications. push sends a GCM broadcast, takes the service intent
 * the app's receiver starts, and runs GCMIntentService on it synchronously. notification fetches
 * the single notification that was posted. route opens the splash from one of its PendingIntents
 * and returns the activity the splash moves on to. inFront fakes the app task so that an open
 * screen counts as the foreground, which turns a push into an in-screen snackbar.
 */
package com.soldania.tv.eluniversaltv.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.ui.DetailActivity;
import com.soldania.tv.eluniversaltv.ui.MainActivity;
import com.soldania.tv.eluniversaltv.ui.NotificacionesActivity;
import com.soldania.tv.eluniversaltv.ui.PlayerVideoActivity;
import com.soldania.tv.eluniversaltv.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A push as the device delivers it: the GCM broadcast reaches the app's receiver. */
    private static void push(String idNote, String alert) {
        // The payload is JSON carrying the note id and a tag, and the alert text becomes the
        // notification text.
        Application application = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(application.getPackageName())
                .putExtra("payload", "{\"id_note\": \"" + idNote + "\", \"tag\": \"tecnologia\"}")
                .putExtra("alert", alert);
        // The broadcast is ordered and sent without a permission. Idling the main looper lets the
        // receiver run before the started service is read.
        application.sendOrderedBroadcast(message, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent wakeful = shadowOf(application).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), wakeful.getComponent().getClassName());
        // onHandleIntent is called directly on the created service, so the notification exists as
        // soon as push returns.
        Robolectric.buildService(GCMIntentService.class, wakeful).create().get().onHandleIntent(wakeful);
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Asserting a count of exactly one makes each test clear or avoid earlier notifications
        // before it pushes again.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushPostsANotificationWhoseThreeIntentsOpenTheSplash() throws Exception {
        push("3001", "Robots que clasifican basura");
        Notification notification = notification();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logo), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Robots que clasifican basura", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Ver Video", notification.actions[0].title.toString());
        assertEquals("Ver Nota", notification.actions[1].title.toString());
        Intent body = shadowOf(notification.contentIntent).getSavedIntent();
        Intent video = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Intent note = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        // The body and both action buttons all target the splash with the same note id. The splash
        // tells them apart by action or extra.
        for (Intent intent : new Intent[]{body, video, note}) {
            assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("3001", intent.getStringExtra(SplashActivity.PARAM_ID_VIDEO));
        }
        // "detalles" leads to the detail, "player" to the player, and the "Ver Nota" action uses a
        // boolean extra instead of an action string.
        assertEquals("detalles", body.getAction());
        assertEquals("player", video.getAction());
        assertTrue(note.getBooleanExtra(SplashActivity.PARAM_ACTION_NOTA, false));
    }

    /** The splash, opened by one of the notification's intents, and where it leads. */
    private static Intent route(int action) throws Exception {
        Backend.start();
        push("2001", "Estreno del festival");
        Notification notification = notification();
        Intent open = shadowOf(action < 0 ? notification.contentIntent : notification.actions[action].actionIntent).getSavedIntent();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        // The splash finishes once it has routed, so its next started activity is available only
        // after that.
        Backend.waitUntil(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void bodyAndVerNotaOpenTheDetailAndVerVideoThePlayer() throws Exception {
        // Both rounds post a notification, so cancelAll between them keeps notification() seeing
        // exactly one.
        for (int action : new int[]{-1, 1}) {
            Intent detail = route(action);
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("2001", ((NoteVideo) detail.getSerializableExtra("noteVideo")).getId());
            ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
        Intent player = route(0);
        assertEquals(PlayerVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("2001", ((NoteVideo) player.getSerializableExtra("noteVideo")).getId());
    }

    /**
     * On a tablet "Ver Video" leads to MainActivity with the note attached, not straight to the
     * player.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void verVideoOnATabletGoesThroughMain() throws Exception {
        Intent main = route(0);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2001", ((NoteVideo) main.getSerializableExtra("noteVideo")).getId());
    }


    /** The activity is the base of the app's task, as when the user is on that screen. */
    private static void inFront(Activity activity) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent().setComponent(new ComponentName(activity, activity.getClass()));
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    @Test
    public void pushWithMainInFrontShowsTheSnackbarThatOpensThePlayer() throws Exception {
        MainActivity main = Backend.launchMain();
        // Without inFront the push would only post a system notification and show no snackbar on
        // the screen.
        inFront(main);

        push("3002", "Teléfonos plegables");
        Backend.idle(1000);
        assertTrue(Backend.shows(main.getWindow().getDecorView(), "Teléfonos plegables"));
        assertTrue(Backend.shows(main.getWindow().getDecorView(), "Ver video"));
    }

    /**
     * The first push establishes a "last video". The second push's video request is held, and "Ver
     * video" is tapped before it is released.
     */
    @Test
    public void snackbarTappedBeforeItsVideoArrivesWarnsInsteadOfPlayingTheLastOne() throws Exception {
        Backend.start();
        NotificacionesActivity activity = Robolectric.buildActivity(NotificacionesActivity.class).setup().get();
        inFront(activity);
        push("2001", "Estreno del festival");
        Backend.idle(1000);

        Backend.hold();
        push("3002", "Teléfonos plegables");
        Backend.idle(300);
        Backend.find(activity.getWindow().getDecorView(), "Ver video").performClick();
        Backend.release();
        Backend.idle(300);
        // The warning dialog under tag "tagAviso" appears and no activity is started, so the
        // earlier video is not played in its place.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tagAviso"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void pushOnATabletDetailShowsItsSnackbar() throws Exception {
        // The detail is built with a note video from Backend, as an activity that opens a detail
        // would pass it.
        Intent intent = new Intent().putExtra("noteVideo", Backend.video("2001"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        inFront(detail);

        push("3002", "Teléfonos plegables");
        Backend.idle(1000);
        assertTrue(Backend.shows(detail.getWindow().getDecorView(), "Teléfonos plegables"));
    }
}
