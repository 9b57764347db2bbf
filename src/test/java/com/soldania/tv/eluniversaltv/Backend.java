package com.soldania.tv.eluniversaltv;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.ui.MainActivity;
import com.soldania.tv.eluniversaltv.ui.SplashActivity;

import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once for the whole test run and points the JVM's proxy at it, as
 * the app's requests name the real hosts; and waits for the app's requests and timers as a
 * person would, by letting time pass on the main looper.
 */
public final class Backend {
    private Backend() { }

    public static synchronized void start() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    /** Lets the main looper run, 100 ms at a time, until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call())
                return;
            Thread.sleep(30);
        }
        throw new AssertionError("the app did not get there in time");
    }

    /** Lets the main looper run for the given time. */
    public static void idle(long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the app from its launcher activity and follows the splash to the main screen. */
    public static MainActivity launchMain() throws Exception {
        start();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        idle(1000);
        return main;
    }

    /** Sets the device offline (null) or back online (the network it had). */
    public static void network(NetworkInfo networkInfo) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(networkInfo);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The video as the backend hands it over by id, with its related videos. */
    public static NoteVideo video(String id) throws Exception {
        start();
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.addParamFriendly(id);
        AsyncPetition asyncPetition = new AsyncPetition();
        asyncPetition.setModel(new NoteVideo());
        asyncPetition.setServer(new Server("http://api.soldania.com.mx/v1/video/eluniversaltv/json/"));
        return ((List<NoteVideo>) asyncPetition.execute(petition).get()).get(0);
    }

    /** Whether the view, or one inside it, shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Starts the activity the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
    }
}
