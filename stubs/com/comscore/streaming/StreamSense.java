/* Stand-in for comScore streaming (a measurement service, not rebuilt here): each event is written to the log. */
package com.comscore.streaming;

import android.util.Log;

import java.util.HashMap;

public class StreamSense {
    private HashMap<String, String> clip = new HashMap<>();

    public void reset() {
        clip = new HashMap<>();
    }

    public void setClip(HashMap<String, String> clip) {
        this.clip = clip;
    }

    public void notify(StreamSenseEventType type, long position) {
        Log.i("StreamSense", type + " at " + position + " " + clip.get("ns_st_ci"));
    }

    public void notify(StreamSenseEventType type, HashMap<String, String> labels, long position) {
        Log.i("StreamSense", type + " at " + position + " " + labels);
    }
}
