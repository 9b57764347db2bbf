/*
 * Starts a local backend server and opens the splash screen in Robolectric with native graphics.
 * It then walks through at most four screens by following each activity's next started intent.
 * show renders every screen's decor view to a PNG and prints its visible texts, using collectTexts
 * to walk the view tree depth-first. The server is stopped in a finally block, so a failing screen
 * still releases its port.
 */
package com.soldania.tv.eluniversaltv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.ui.SplashActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, opens the app from its launcher
 * intent (or a VIEW link from a browser, -Dstart.link=...) as a phone or a tablet (-Dstart.device=tablet),
 * follows each screen it opens, saves a PNG of each under target/screens and prints the
 * activity and the texts it shows, then stops the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The qualifiers must be set before any activity is built, so that every screen inflates
        // its tablet layouts.
        if ("tablet".equals(System.getProperty("start.device")))
            RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h720dp-land");
        // Port 0 lets the server take any free port, and the real port is read back on the next
        // lines.
        BackendServer server = BackendServer.start(0);
        // Routing the app's plain HTTP traffic through the local server as a proxy makes its
        // requests reach the server without changing the URLs they use.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            String link = System.getProperty("start.link", "");
            // With no start.link the app starts as the launcher would start it. With a link it
            // gets a VIEW intent that appears to come from the Chrome browser.
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
            // The explicit class makes the intent open SplashActivity directly instead of relying
            // on intent resolution.
            intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            // The walk stops after the fourth screen or as soon as a screen starts no other
            // activity, for example a splash that does not move on.
            for (int screen = 1; activity != null && screen <= 4; screen++) {
                // The first idle lets the screen load its data before it is captured. The second
                // idle gives it time to start the next screen.
                Backend.idle(1500);
                show(activity, screen);
                Backend.idle(4000);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The next intent only names a component, so its class is loaded by name and built
                // as a fresh activity with the same intent.
                activity = next == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Both outputs share the screen number, so the printed line for screen 2 matches a file named
     * like target/screens/2-MainActivity.png.
     */
    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // The bitmap takes the decor view's laid-out size, so the image shows the screen exactly
        // as Robolectric measured it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on the first save and does nothing once the directory
        // exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children. Each non-empty text is
     * prefixed with " | ", so two labels print as " | Home | Nación".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
