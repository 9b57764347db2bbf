/*
 * Manages push-notification tags through a Worklight client for one activity. Each tag method
 * checks the network first, then calls conectarWorklight. That method creates the client once and
 * registers a single shared NotificacionPushListener for connection, readiness and incoming
 * notifications. The tag method then checks Google Play services and push support before it
 * subscribes, checks or unsubscribes. Exceptions are caught and the method returns false.
 * isConnected and isReadyForSuscriber read the shared listener, so they report the connection
 * callbacks, not the results of the tag methods.
 */
package com.soldania.tv.eluniversaltv.utils;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.soldania.tv.eluniversaltv.listeners.NotificacionPushListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLPush;

public class Worklight {

	/**
	 * Stays null while the network or Play services check fails. The tag methods test Play
	 * services again before using it, so the && stops before cliente is dereferenced.
	 */
	private WLClient cliente = null;
	private WLPush notificacion = null;
	/**
	 * Context for the network check, the Play services check and client creation.
	 */
	private AppCompatActivity activity = null;
	private View view = null;

	// estatus de conexion
	private NotificacionPushListener notificacionPushListener = new NotificacionPushListener(NotificacionPushListener.MODE_CONNECT);


	public Worklight() {

	}

	public Worklight(AppCompatActivity activity) {
		this.activity = activity;
	}

	public Worklight(AppCompatActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}


	public void conectarWorklight() {

		// Once the client exists, later calls do nothing, so the client connects at most once per
		// instance.
		if (cliente == null) {
			if (CheckNetworkConnection.isConnectionAvailable(activity)) {
				if (isCheckedGooglePlayServices()) {
					cliente = WLClient.createInstance(activity);

					// The same listener receives the connect result, the ready-to-subscribe event
					// and incoming notifications. That is what lets isConnected and
					// isReadyForSuscriber query it.
					cliente.connect(notificacionPushListener);
					notificacion = cliente.getPush();
					cliente.getPush().setOnReadyToSubscribeListener(notificacionPushListener);
					cliente.getPush().setWLNotificationListener(notificacionPushListener);
				}
			}
		}
	}

	/**
	 * Este metodo suscribe el usuario a una etiqueta especifica la cual
	 * posteriormente recivira aviso si el usuario tiene instalado la aplicacion
	 */
	public boolean suscribirPushTags(String tag) {
		// True only when a subscribe request was sent. A tag that is already subscribed returns
		// false. The server's answer arrives later in the MODE_SUBSCRIBER listener.
		boolean suscrito = false;

        try {
				if (CheckNetworkConnection.isConnectionAvailable(activity)) {
                    conectarWorklight();

					if (isCheckedGooglePlayServices() && cliente.getPush().isPushSupported()) {

						if (!cliente.getPush().isTagSubscribed(tag)) {
							// suscripcion
							cliente.getPush().subscribeTag(tag, null, new NotificacionPushListener(NotificacionPushListener.MODE_SUBSCRIBER));
							suscrito = true;
						}
					}
                }
		} catch (Exception e) {
			Log.e("WKError", e.getMessage());
		}
		return suscrito;
	}

	/**
	 * Este Metodo verifica que si cuando se inicio la aplicacion el usuario se encontraba suscrito o no para recivir
	 * notificaciones.
	 */
	public boolean isSubscribeTag(String tag){
		// False also covers no network, no Play services, no push support and exceptions, so a
		// false result can't be told apart from not being subscribed.
		boolean existsTag = false;

		try{
			if (CheckNetworkConnection.isConnectionAvailable(activity)) {
				conectarWorklight();

				if (isCheckedGooglePlayServices() && cliente.getPush().isPushSupported()){

					if(cliente.getPush().isTagSubscribed(tag)){
						existsTag = true;
					}
				}

			}
		}catch (Exception e){
			Log.e("WKError", e.getMessage());
		}

		return existsTag;
	}


	/**
	 * Con este metodo se puede remover la suscripcion de un usuario a un tag en especifico.
	 * en caso de ser exitoso devuelve que el TAG a sido eliminado.
	 */
	public boolean removerSuscripcion(String tag){
		// True only when an unsubscribe request was sent for a subscribed tag. Exceptions are
		// swallowed without logging and give false.
		boolean removerTAG = false;

		try{
			if (CheckNetworkConnection.isConnectionAvailable(activity)){
				conectarWorklight();

				if (isCheckedGooglePlayServices() && cliente.getPush().isPushSupported()){

					if (cliente.getPush().isTagSubscribed(tag)){
						// suscripcion eliminada
						cliente.getPush().unsubscribeTag(tag, new NotificacionPushListener(NotificacionPushListener.MODE_UNSUBSCRIBER));

						removerTAG = true;
					}

				}
			}
		}catch (Exception e){
		}

		return removerTAG;

	}






	/**
	 * Returns true for SUCCESS and for any code not listed. Each listed error shows the Play
	 * services error dialog and returns false; for example, SERVICE_MISSING shows the dialog and
	 * returns false.
	 */
	private boolean isCheckedGooglePlayServices(){
		boolean isCheckGooglePlay = true;

		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, activity, 1);

		switch (code){
			case ConnectionResult.SUCCESS:
				break;
			case ConnectionResult.SERVICE_MISSING:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			case ConnectionResult.SERVICE_DISABLED:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			case ConnectionResult.NETWORK_ERROR:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			case ConnectionResult.SERVICE_INVALID:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			case ConnectionResult.TIMEOUT:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			case ConnectionResult.SIGN_IN_FAILED:
				isCheckGooglePlay = false;
				dialog.show();
				break;
			default:
				break;
		}
		return isCheckGooglePlay;
	}

	/**
	 * Reads the connect callback's state, so it stays false until the connection answers, even
	 * after conectarWorklight has run.
	 */
	public boolean isConnected(){

		return notificacionPushListener.isConected();
	}

	public boolean isReadyForSuscriber(){

		return notificacionPushListener.isReadyToSubscribed();
	}

}
