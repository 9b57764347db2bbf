package com.soldania.tv.eluniversaltv.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.soldania.tv.eluniversaltv.service.GCMIntentService;

/**
 * Recibe los mensajes push (com.google.android.c2dm.intent.RECEIVE) y los pasa a GCMIntentService
 * manteniendo el dispositivo despierto hasta que el servicio termina.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName componentName = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        startWakefulService(context, intent.setComponent(componentName));
        setResultCode(Activity.RESULT_OK);
    }
}
