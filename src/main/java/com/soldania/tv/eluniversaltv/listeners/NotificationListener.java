/*
 * Single callback signalling readiness; implementers receive no data with it.
 */
package com.soldania.tv.eluniversaltv.listeners;

public interface NotificationListener {
    void onReadyNotifications();
}
