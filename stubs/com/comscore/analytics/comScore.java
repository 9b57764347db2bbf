/* Stand-in for comScore analytics (a measurement service, not rebuilt here): each call is written to the log. */
package com.comscore.analytics;

import android.util.Log;

import java.util.HashMap;

public class comScore {
    public static void hidden(HashMap<String, String> labels) {
        Log.i("comScore", "hidden " + labels);
    }

    public static void view(HashMap<String, String> labels) {
        Log.i("comScore", "view " + labels);
    }

    public static void onEnterForeground() {
        Log.i("comScore", "enter foreground");
    }

    public static void onExitForeground() {
        Log.i("comScore", "exit foreground");
    }
}
