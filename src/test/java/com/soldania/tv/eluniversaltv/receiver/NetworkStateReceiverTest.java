/*
 * Registers a NetworkStateReceiver for connectivity broadcasts and toggles the active network
 * through Backend.network. It then checks that the listener hears each change in order. The
 * application context owns the registration, and the receiver forwards each change to the
 * anonymous listener, which records it in a list.
 */
package com.soldania.tv.eluniversaltv.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldania.tv.eluniversaltv.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    @Test
    public void listenerHearsTheNetworkGoAndComeBack() throws Exception {
        final List<String> heard = new ArrayList<>();
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {
            @Override
            public void networkAvailable() {
                heard.add("available");
            }

            @Override
            public void networkUnavailable() {
                heard.add("unavailable");
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        // The receiver only hears changes once it is registered for CONNECTIVITY_ACTION. Calling
        // addListener alone would leave the list empty.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkInfo online = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The test keeps the original NetworkInfo so it can restore the same connected network
        // after the outage.
        assertTrue(online.isConnected());

        // A null active network stands for being offline. Each idle lets the broadcast be
        // delivered before the next change.
        Backend.network(null);
        Backend.idle(100);
        Backend.network(online);
        Backend.idle(100);

        // Exactly two events, in this order, show that the receiver reports the loss first and
        // then the recovery.
        assertEquals("[unavailable, available]", heard.toString());
    }
}
