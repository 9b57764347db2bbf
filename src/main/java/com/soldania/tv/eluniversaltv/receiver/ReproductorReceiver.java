/*
 * Starts ReproductorService whenever a broadcast is delivered, ignoring the intent's action and
 * extras; the service is started through the receiving context.
 */
package com.soldania.tv.eluniversaltv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldania.tv.eluniversaltv.service.ReproductorService;

public class ReproductorReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent player = new Intent(context, ReproductorService.class);
        context.startService(player);
    }
}
