package com.soldania.tv.eluniversaltv;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import android.support.v4.widget.SwipeRefreshLayout;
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

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private static ServerSocket silent;
    private static Thread accepting;
    private static final List<Socket> heldRequests = new CopyOnWriteArrayList<>();
    private static String backendPort;

    /** Leaves every request of the app unanswered, as a slow network would, until release(). */
    public static void hold() throws Exception {
        start();
        silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        accepting = new Thread(() -> {
            try {
                while (true)
                    heldRequests.add(silent.accept());
            } catch (IOException closed) {
                // released
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        backendPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
    }

    /** Ends the held requests, which fail, and sends the next ones to the backend again. */
    public static void release() throws Exception {
        silent.close();
        accepting.join();
        for (Socket socket : heldRequests)
            socket.close();
        heldRequests.clear();
        Thread.sleep(500);
        System.setProperty("http.proxyPort", backendPort);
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
        MainActivity main = launchMainController().get();
        idle(1000);
        return main;
    }

    /** The main screen as the splash opens it, before anything it started has answered. */
    public static ActivityController<MainActivity> launchMainController() throws Exception {
        start();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        return followController(splash, MainActivity.class);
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

    /** A pull to refresh as the layout reports it: its spinner shows and its listener is told. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle(300);
    }

    /** Whether the view, or one inside it, shows the text. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The view, or one inside it, that shows the text; null if none does. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Starts the activity the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        return followController(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        return Robolectric.buildActivity(type, next).setup();
    }
}
