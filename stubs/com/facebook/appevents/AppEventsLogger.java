/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Writes the app's activation to the log. */
public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp");
    }
}
