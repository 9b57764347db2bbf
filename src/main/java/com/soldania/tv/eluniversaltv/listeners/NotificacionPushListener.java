/*
 * One object acts at once as the Worklight ready-to-subscribe listener, request response listener
 * and push message listener. The current mode decides which state flag onSuccess and onFailure
 * update, so the caller must set mode, through a constructor or setMode, before passing the
 * instance to each request. The connection, readiness and subscription flags are only written by
 * these callbacks and by their setters, and callers read them back through the getters. onMessage
 * parses the payload as JSON and shows a Snackbar when a view has been supplied.
 */
package com.soldania.tv.eluniversaltv.listeners;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLNotificationListener;
import com.worklight.wlclient.api.WLOnReadyToSubscribeListener;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionPushListener implements WLOnReadyToSubscribeListener, WLResponseListener, WLNotificationListener {

    /**
     * Mode 0, the default, matches none of these, so responses in that mode change no flag.
     */
    public static final int MODE_CONNECT = 0x00000001;
    public static final int MODE_SUBSCRIBER = 0x00000002;
    public static final int MODE_UNSUBSCRIBER = 0x00000003;

    private int mode = 0;

    private boolean isConected = false;
    private boolean isReadyToSubscribed = false;
    private boolean isSubscribed = false;
    private boolean isUnsuscribed = false;

    private View view = null;

    public NotificacionPushListener() {

    }

    public NotificacionPushListener(int mode) {
        this.mode = mode;

    }

    public NotificacionPushListener(int mode, View view) {
        this.mode = mode;
        this.view = view;

    }

    @Override
    public void onMessage(String props, String payload) {

        try {
            // Both id_note and tag must be present as strings; otherwise getString throws, the
            // failure is logged, and no Snackbar is shown. The values are read and then discarded.
            JSONObject jsonTags = new JSONObject(payload);
            jsonTags.getString("id_note");
            jsonTags.getString("tag");
            Log.v("props",props);
            if (view != null) {
                Snackbar.make(view, "Esto es una prueba", Snackbar.LENGTH_LONG).show();
            }

        } catch (JSONException error) {
            Log.d("Falla", "Error al obtener la id de la nota");
        } catch (Exception error) {
            Log.d("Falla","Error al obtener la id de la nota");
        }
    }

    @Override
    public void onReadyToSubscribe() {
        // Set here only; nothing but its setter ever clears it.
        isReadyToSubscribed = true;
        Log.d("ReadyToSubscriber", "The device is ready for to subscriber");
    }

    @Override
    public void onSuccess(WLResponse wlResponse) {

        // A response is credited to the mode that is current when it arrives, not to the mode
        // current when the request was sent.
        switch (mode) {
            case MODE_CONNECT: {
                isConected = true;
                Log.d("Connected", "Connected successfully ");
            }
            break;
            case MODE_SUBSCRIBER: {
                isSubscribed = true;
                Log.d("Subscribed", "Subscribed successfully to push notifications");
            }break;
            case MODE_UNSUBSCRIBER: {
                isUnsuscribed = true;
                Log.d("Unsubscribed", "Unsubscribed successfully from push notifications");

            }break;
        }
    }

    @Override
    public void onFailure(WLFailResponse wlFailResponse) {
        switch (mode) {
            case MODE_CONNECT: {
                // Failure clears the flag, so an earlier success in the same mode is overwritten.
                isConected = false;
                Log.d("Error", "Unable to connect : "+wlFailResponse.getErrorMsg());
            }
                break;
            case MODE_SUBSCRIBER: {
                isSubscribed = false;
                Log.d("Error", "Fail for subscribe: "+wlFailResponse.getErrorMsg());
            }break;
            case MODE_UNSUBSCRIBER: {
                isUnsuscribed = false;
                Log.d("Error", "Fail for unsubscribe: "+wlFailResponse.getErrorMsg());
            }break;
        }
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public boolean isUnsuscribed() {
        return isUnsuscribed;
    }

    public void setUnsuscribed(boolean unsuscribed) {
        isUnsuscribed = unsuscribed;
    }

    public boolean isConected() {
        return isConected;
    }

    public void setConected(boolean conected) {
        isConected = conected;
    }

    public boolean isReadyToSubscribed() {
        return isReadyToSubscribed;
    }

    public void setReadyToSubscribed(boolean readyToSubscribed) {
        isReadyToSubscribed = readyToSubscribed;
    }

    /**
     * Allows one instance to be reused for connect, subscribe and unsubscribe in turn, provided
     * the mode is changed before each request.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

}
