/*
 * Stand-in for the old Facebook SDK (a sign-in service, not rebuilt here): authorize completes the
 * sign-in as though the person accepted.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {
    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("app_id", appId);
                listener.onComplete(values);
            }
        });
    }
}
