/*
 * Answers whether the device's active network is connected, optionally also checking that it is
 * Wi-Fi or mobile, using ConnectivityManager.getActiveNetworkInfo.
 */
package com.soldania.tv.eluniversaltv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Esta clase se encarga de verificar el estado de la conexion a internet del dispositivo.
 */
public class CheckNetworkConnection {

    public static boolean isConnectionAvailable(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
