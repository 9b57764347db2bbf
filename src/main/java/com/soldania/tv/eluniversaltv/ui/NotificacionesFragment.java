package com.soldania.tv.eluniversaltv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.Notificacion;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;
import com.soldania.tv.eluniversaltv.ui.dialog.DialogNotificaciones;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.soldania.tv.eluniversaltv.utils.Worklight;
import com.soldania.tv.eluniversaltv.widget.CancelToast;
import com.soldania.tv.eluniversaltv.widget.ConfirmToast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificacionesFragment extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener {

    // Handle playservices
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    //Variables
    private SwitchCompat notificationSlideSwitch = null;
    private LinearLayout notificacionesLinearLayout = null;
    private List<Notificacion> notificacionList = null;
    private List<SwitchCompat> switches = null;
    private Worklight worklight = null;
    private TextView labelNotificationAllTextView = null;
    private NetworkStateReceiver networkStateReceiver = null;
    private boolean showNotificationsList = false;
    private boolean showConfirmation = true;
    private boolean isConnected = false;

    //Constant shared preferences variables
    public static final String TAGS_NOTIFICATIONS_PREFERED = "tagsUserUniversalTV";
    private SharedPreferences tagsUserSharedPreferences = null;

    /**
     * Escucha el estatus del interruptor general de Notificaciones para activar o desactivar el area de Notificaciones
    **/
    private CompoundButton.OnCheckedChangeListener notificacionesOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without a connection the toggle is undone and a warning is shown, so the master
            // switch never changes state while offline.
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                if (isChecked) {
                    showConfirmation = true;
                    guardarPermisoNotificaciones(isChecked);
                    getActivity().runOnUiThread(enableNotifications);
                } else if (showConfirmation) {
                    getActivity().runOnUiThread(enableNotifications);
                    DialogNotificaciones dialogNotificaciones = DialogNotificaciones.newInstance();
                    dialogNotificaciones.setAceptarOnClickListener(aceptarOnClickListener);
                    dialogNotificaciones.setCancelarOnClickListener(cancelarOnClickListener);
                    dialogNotificaciones.show(getChildFragmentManager(), "avisoNotificaciones");
                }
            } else {
                if (isChecked) {
                    buttonView.setChecked(false);
                } else {
                    buttonView.setChecked(true);
                }
                Warning.launcWarning("Conexión a Internet", "No hay conexión a Internet", getActivity().getSupportFragmentManager());
            }
        }
    };

    /**
     * Accion que realiza al aceptar la confirmación de desactivar las notificaciones
     */
    private DialogInterface.OnClickListener aceptarOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The flag must be cleared before setChecked(false) below. Otherwise the master
            // listener would reach its confirmation branch again and reopen the dialog.
            showConfirmation = false;
            guardarPermisoNotificaciones(false);
            disabledNotifications();
            notificationSlideSwitch.setChecked(false);
        }
    };

    /**
     * Accion que realiza al cancelar la confirmación de desactivar las notificaciones
     */
    private DialogInterface.OnClickListener cancelarOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showConfirmation = true;
            notificationSlideSwitch.setChecked(true);
            dialog.dismiss();
        }
    };

    private CompoundButton.OnCheckedChangeListener notificationOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                // The tag holds the Notificacion that generarListaNotificaciones attached to the
                // switch.
                Notificacion notificacion = (Notificacion) buttonView.getTag();
                if (isChecked) {
                    // The tag is already subscribed and already stored, so nothing changes.
                    if (worklight.isSubscribeTag(notificacion.getTagName()) && isTagSaved(notificacion.getTagName())) {
                        buttonView.setChecked(true);
                    } else if (worklight.isSubscribeTag(notificacion.getTagName()) && !isTagSaved(notificacion.getTagName())) {
                        /* Si la suscripcion existe en Universal TV y no existe en las preferencias, se agrega la preferencia */
                        guardarTagSeleccionada(notificacion.getTagName());
                    } else if (worklight.suscribirPushTags(notificacion.getTagName())) {
                        guardarTagSeleccionada(notificacion.getTagName());
                        ConfirmToast confirmToast = new ConfirmToast(getActivity(), Toast.LENGTH_SHORT);
                        confirmToast.show(getString(R.string.message_aviso_ok_notification_suscribed));
                    } else {
                        Log.d("[TAG]", notificacion.getTagName());
                        buttonView.setChecked(false);
                        CancelToast cancelToast = new CancelToast(getActivity(), Toast.LENGTH_SHORT);
                        cancelToast.show(getString(R.string.message_aviso_fail_notification_suscribed));
                    }
                } else {
                    // When the removal fails, the preference is kept and the switch is turned back
                    // on.
                    if (worklight.removerSuscripcion(notificacion.getTagName())) {
                        removerTagSeleccionada(notificacion.getTagName());
                        ConfirmToast confirmToast = new ConfirmToast(getActivity(), Toast.LENGTH_SHORT);
                        confirmToast.show(getString(R.string.message_aviso_ok_notification_unsuscribed));
                    } else {
                        buttonView.setChecked(true);
                        CancelToast cancelToast = new CancelToast(getActivity(), Toast.LENGTH_SHORT);
                        cancelToast.show(getString(R.string.message_aviso_fail_notification_suscribed));
                    }
                }
            } else {
                if (isChecked) {
                    buttonView.setChecked(false);
                } else {
                    buttonView.setChecked(true);
                }
                Warning.launcWarning("Conexión a Internet", "No hay conexión a Internet", getActivity().getSupportFragmentManager());
            }
        }
    };

    /**
     * Retarda y permite a las notificaciones que se activen cuando el fragment es creado
     **/
    private Runnable enableNotifications = new Runnable() {
        @Override
        public void run() {
            // The missing flag is read as false, so on first use every switch is disabled until
            // the master switch is turned on.
            if (verifyNotificationsEnabled()) {
                enableNotifications(true);
                notificationSlideSwitch.setChecked(true);
            } else {
                enableNotifications(false);
                notificationSlideSwitch.setChecked(false);
            }
            // The per-tag listener is attached only after every switch has been set from the
            // stored state. Restoring the states therefore never calls subscribe or unsubscribe.
            setCheckedListener();
        }
    };

    public static NotificacionesFragment newInstance() {
        return new NotificacionesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registra el receptor para escuchar los cambios de conectividad de la red
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // This receiver is unregistered in onDestroy, so the two calls must stay paired.
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // worklight and the preferences are created only when a connection exists. Otherwise they
        // stay null until networkAvailable creates them.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            isConnected = true;
            //Conexión a Worklight
            worklight = new Worklight((AppCompatActivity) getActivity());
            worklight.conectarWorklight();
            tagsUserSharedPreferences = getActivity().getSharedPreferences(TAGS_NOTIFICATIONS_PREFERED, Context.MODE_PRIVATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notificaciones, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are looked up through the activity, so the fragment layout must already be
        // attached to it when this runs.
        notificationSlideSwitch = (SwitchCompat) getActivity().findViewById(R.id.notificationPermissionSwitchCompat);
        notificacionesLinearLayout = (LinearLayout) getActivity().findViewById(R.id.notificacionesLinearLayout);
        labelNotificationAllTextView = (TextView) getActivity().findViewById(R.id.labelNotificationAllTextView);
        Typeface typefaceLabelNotification = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_REGULAR.getName());
        labelNotificationAllTextView.setTypeface(typefaceLabelNotification);

        if (checkPlayServices()) {
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                showNotificationsList = true;
                //Generamos las notificaciones para cada item
                generarNotificaciones();
                generarListaNotificaciones();
                /* Publicamos con retardo un runnable ligado a la lista de notificaciones para
                habilitar las notificaciones una vez generadas las vistas */
                notificacionesLinearLayout.postDelayed(enableNotifications, 100);
                //Escuchamos el estatus de las notificaciones y hacemos el cambio correspondiente
                notificationSlideSwitch.setOnCheckedChangeListener(notificacionesOnCheckedChangeListener);
            } else {
                // While offline the master switch is off and disabled. networkAvailable builds the
                // list later.
                showNotificationsList = false;
                notificationSlideSwitch.setChecked(false);
                notificationSlideSwitch.setEnabled(false);
            }
        } else {
            notificationSlideSwitch.setChecked(false);
            notificationSlideSwitch.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(networkStateReceiver);
    }

    /**
     * Verifica cuando el usuario tiene las notificaciones habilitadas
     */
    private boolean verifyNotificationsEnabled() {
        boolean notificationsEnabled = false;
        // A missing key counts as disabled, and so do null preferences.
        if (tagsUserSharedPreferences != null && tagsUserSharedPreferences.contains("NotificationsEnabled")) {
            notificationsEnabled = tagsUserSharedPreferences.getBoolean("NotificationsEnabled", false);
        }
        return notificationsEnabled;
    }

    /**
     * Verifica cuando una suscripcion existe en las preferencias del usuario
     *
     * @param tag Nombre de la suscripcion para Worklight
     * @return Si existe o no
     */
    private boolean isTagSaved(String tag) {
        // The key is the tag name with a "tag-" prefix. For example, "news" becomes "tag-news".
        String idTag = "tag-" + tag;
        return tagsUserSharedPreferences != null && tagsUserSharedPreferences.contains(idTag);
    }

    /**
     * Marca el interruptor segun la preferencia guardada o, si no existe, segun la suscripcion
     * registrada en Worklight.
     *
     * @param tagSwitch Utilizado para verificar el item de tipo SwitchCompat
     */
    public void setCheckedNotificationsEnabled(final SwitchCompat tagSwitch) {
        Notificacion notificacion = (Notificacion) tagSwitch.getTag();
        String idTag = "tag-" + notificacion.getTagName();

        // Only true is ever stored under a tag key, and unsubscribing removes the key. A present
        // key therefore always means checked. Without a key the Worklight subscription decides,
        // and offline the switch is unchecked.
        if (tagsUserSharedPreferences.contains(idTag)) {
            boolean isChecked = tagsUserSharedPreferences.getBoolean(idTag, false);
            tagSwitch.setChecked(isChecked);
        } else {
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                if (worklight.isSubscribeTag(notificacion.getTagName())) {
                    tagSwitch.setChecked(true);
                } else {
                    tagSwitch.setChecked(false);
                }
            } else {
                tagSwitch.setChecked(false);
            }
        }
    }

    /**
     * Habilita o deshabilita los interruptores dependiendo si el switch de Notificaciones es activado
     * o desactivado
     *
     * @param isEnabled Estatus del interruptor
     */
    public void enableNotifications(boolean isEnabled) {
        if (switches != null && switches.size() != 0) {
            for (int indice = 0; indice < switches.size(); indice++) {
                switches.get(indice).setEnabled(isEnabled);
                switches.get(indice).setClickable(isEnabled);
                // Enabled or not, each switch is re-checked from its stored or subscribed state.
                setCheckedNotificationsEnabled(switches.get(indice));
            }
        }
    }

    /**
     * Deshabilita los interruptores hijos cuando es desactivado el switch de Notificaciones
     */
    private void disabledNotifications() {
        if (switches != null && switches.size() != 0) {
            for (int indice = 0; indice < switches.size(); indice++) {
                switches.get(indice).setEnabled(false);
                switches.get(indice).setClickable(false);
                // The per-tag listener is already attached by now. Unchecking a checked switch
                // here therefore runs its unsubscribe call and removes its stored preference.
                switches.get(indice).setChecked(false);
            }
        }
    }

    /**
     * Asigna a cada interruptor el listener que suscribe o quita la suscripcion a una notificacion
     */
    private void setCheckedListener() {
        if (switches != null && switches.size() != 0) {
            for (int indice = 0; indice < switches.size(); indice++) {
                switches.get(indice).setOnCheckedChangeListener(notificationOnCheckedChangeListener);
            }
            //Proceso de las notificaciones completado y removido el runnable
            notificacionesLinearLayout.removeCallbacks(enableNotifications);
        }
    }

    /**
     * Genera la lista de los objetos de Notificaciones recibiendo el numero identificador,
     * el nombre a mostrar en la lista y el nombre de la notificacion
     */
    private void generarNotificaciones() {
        String[] names = getResources().getStringArray(R.array.tag_name_notifications);
        String[] displayNames = getResources().getStringArray(R.array.tag_display_name_notifications);
        notificacionList = new ArrayList<Notificacion>();
        // The two arrays are paired by index. displayNames needs at least as many entries as
        // names, or this throws ArrayIndexOutOfBoundsException. The index becomes the notification
        // id.
        for (int indice = 0; indice < names.length; indice++) {
            notificacionList.add(new Notificacion(indice, displayNames[indice], names[indice]));
        }
    }

    /**
     * Genera la vista de las Notificaciones, agregando un item con su interruptor por cada notificacion
     */
    private void generarListaNotificaciones() {
        if (notificacionList != null && notificacionList.size() != 0) {
            switches = new ArrayList<SwitchCompat>();
            LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int indice = 0; indice < notificacionList.size(); indice++) {
                // The row is inflated without a parent, so layout attributes on its root are
                // ignored and addView applies default ones.
                View item = inflate.inflate(R.layout.item_notification, null);
                TextView titulo = (TextView) item.findViewById(R.id.notificationTextView);
                Typeface typefaceTitulo = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_LIGHT.getName());
                titulo.setTypeface(typefaceTitulo);
                titulo.setText(notificacionList.get(indice).getDisplayName());
                SwitchCompat notificationSwitchCompat = (SwitchCompat) item.findViewById(R.id.notificationSwitchCompat);
                // Both per-tag listeners read this tag back.
                notificationSwitchCompat.setTag(notificacionList.get(indice));
                switches.add(notificationSwitchCompat);
                notificacionesLinearLayout.addView(item);
            }
        }
    }

    /**
     * Este metodo guarda en una preferencia si el usuario se subscribe a una suscripcion que es
     * elegida por el usuario
     * @param tag Nombre de la suscripcion elegida por el usuario
     */
    private void guardarTagSeleccionada(String tag) {
        if (tag != null) {
            String id = "tag-" + tag;
            SharedPreferences.Editor guardarPreferencias = tagsUserSharedPreferences.edit();
            guardarPreferencias.putBoolean(id, true);
            // commit writes synchronously, so isTagSaved sees the key right away.
            guardarPreferencias.commit();
        }
    }

    /**
     * Basado en una suscripcion, se le quita la preferencia al usuario
     *
     * @param tag Nombre de la suscripcion a quitar
     */
    private void removerTagSeleccionada(String tag) {
        if (tag != null) {
            String id = "tag-" + tag;
            SharedPreferences.Editor guardarPreferencias = tagsUserSharedPreferences.edit();
            guardarPreferencias.remove(id);
            guardarPreferencias.commit();
        }
    }

    /**
     * Guarda una preferencia cuando el usuario activa o desactiva la interfaz de Notificaciones
     *
     * @param permiso permiso general de las Notificaciones
     */
    private void guardarPermisoNotificaciones(boolean permiso) {
        String id = "NotificationsEnabled";
        // This assumes the preferences exist. It is reached only from listeners attached after
        // they were created.
        SharedPreferences.Editor guardarPreferencias = tagsUserSharedPreferences.edit();
        guardarPreferencias.putBoolean(id, permiso);
        guardarPreferencias.commit();
    }

    /**
     * Verifica que el telefono tenga actualizada los servicios de Google
     *
     * @return boolean
     */
    private boolean checkPlayServices() {
        int resultado = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Any non-success result returns false, even when a recovery dialog is shown, and the list
        // is not built on this pass.
        if (resultado != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultado)) {
                mostrarErrorPlayServices(resultado);
            } else {
                Toast.makeText(getActivity(), "Este dispositivo no soporta los servicios de Google Play", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Mostrar el cuadro de dialogo si es necesario actualizar los servicios de Google Play
     *
     * @param resultado resultado de los servicios de Google Play
     */
    private void mostrarErrorPlayServices(int resultado) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultado,
                getActivity(),
                REQUEST_CODE_RECOVER_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Cuando la aplicacion detecta que ha existido una conexion, verificamos la conexion y volvemos
     * a realizar las peticiones de conecta con Worklight
     */
    @Override
    public void networkAvailable() {
        // The list is built only once. Without showNotificationsList, each reconnect would add a
        // duplicate row for every notification.
        if (!isConnected && !showNotificationsList) {
            showNotificationsList = true;
            worklight = new Worklight((AppCompatActivity) getActivity());
            worklight.conectarWorklight();
            tagsUserSharedPreferences = getActivity().getSharedPreferences(TAGS_NOTIFICATIONS_PREFERED, Context.MODE_PRIVATE);
            //Generamos las notificaciones para cada item
            generarNotificaciones();
            generarListaNotificaciones();
            /* Publicamos con retardo un runnable ligado a la lista de notificaciones para
            habilitar las notificaciones una vez generadas las vistas */
            notificacionesLinearLayout.postDelayed(enableNotifications, 100);
            //Escuchamos el estatus de las notificaciones y hacemos el cambio correspondiente
            notificationSlideSwitch.setOnCheckedChangeListener(notificacionesOnCheckedChangeListener);
            notificationSlideSwitch.setEnabled(true);
        }
    }

    /**
     * Cuando existe una desconexion a la red
     */
    @Override
    public void networkUnavailable() {
        // Only the flag is cleared. A list that was already built stays on screen.
        isConnected = false;

    }
}
