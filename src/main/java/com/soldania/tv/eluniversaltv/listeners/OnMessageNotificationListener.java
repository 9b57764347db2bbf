package com.soldania.tv.eluniversaltv.listeners;

/**
 * Esta interfaz se encargara de notificar que hubo un mensaje por las notificaciones push
 */
public interface OnMessageNotificationListener {
    /**
     * Receives the text of a push notification message.
     */
    public void onMessage(String message);
}
