/*
 * Turns each connectivity broadcast into one availability check and reports the result to every
 * registered listener, in the order they were added. A listener added twice is notified twice.
 */
package com.soldania.tv.eluniversaltv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Recibe los cambios de conectividad (CONNECTIVITY_ACTION) y avisa a cada listener si hay red o no.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked once per broadcast so that every listener gets the same answer.
        boolean available = CheckNetworkConnection.isConnectionAvailable(context);
        for (NetworkStateReceiverListener listener : listeners) {
            if (available)
                listener.networkAvailable();
            else
                listener.networkUnavailable();
        }
    }
}
