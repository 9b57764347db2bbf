/*
 * Hosts the search screen: each ACTION_SEARCH intent adds a BusquedaFragment carrying the query,
 * and network changes from NetworkStateReceiver are passed on to that fragment, found by its
 * "Busqueda" tag. A local broadcast named after this class announces a new video. It starts a
 * background fetch of that video and shows a Snackbar whose action opens the player once the fetch
 * has filled noteVideo. Both receivers are registered in onResume and unregistered in onPause, so
 * these events are only handled while the screen is in the foreground.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class BusquedaActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    private View containerBusqueda = null;
    private NoteVideo noteVideo = null;
    public boolean isTablet = false;
    private NetworkStateReceiver networkStateReceiver = null;
    private boolean isConnected = false;
    private AsyncPetition obtainPetition = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busqueda);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_busqueda);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Records connectivity as it is at creation; afterwards only the receiver callbacks below
        // touch this flag.
        if (CheckNetworkConnection.isConnectionAvailable(getBaseContext())) {
            isConnected = true;
        } else {
            isConnected = false;
        }

        // The receiver is only built and given its listener here; registering it is left to
        // onResume, so callbacks arrive only between onResume and onPause.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The cast requires the application class to be SoldaNiaApplication.
        isTablet = ((SoldaNiaApplication) getApplicationContext()).isTablet();
        // Orientation is fixed by device class: a tablet gets landscape, a phone portrait.
        // onConfigurationChanged applies it again after each configuration change.
        forceOrientation();
        containerBusqueda = findViewById(R.id.containerBusqueda);
        // The launching intent is handled here; later searches arrive through onNewIntent and take
        // the same path.
        onHandleIntent(getIntent());
    }

    /**
     * Metodo que fija la orientacion: horizontal en tablet, vertical en telefono
     */
    private void forceOrientation() {
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Local broadcasts are matched on an action equal to this class's fully qualified name, so
        // a sender must use that exact string.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BusquedaActivity.class.getName()));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Guards the unregister call; the receiver is created in onCreate before the first
        // onResume registers it.
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forceOrientation();
    }

    @Override
    public void onBackPressed() {
        // Back navigates up to the parent activity declared for this screen rather than popping
        // the task's back stack.
        NavUtils.navigateUpFromSameTask(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // event si se hace una otra busqueda.
        onHandleIntent(intent);
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /**
     * Metodo que se encarga de llamar al fragment de busqueda
     */
    private void onHandleIntent(Intent intentSearch) {
        // Only search intents are acted on; any other action leaves the container without a
        // fragment.
        if (Intent.ACTION_SEARCH.equals(intentSearch.getAction())) {
            final String query = intentSearch.getStringExtra(SearchManager.QUERY);
            // This uses add rather than replace, so each new search puts another fragment into the
            // container under the same "Busqueda" tag.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerBusqueda,
                            BusquedaFragment.newInstance(query), "Busqueda").commit();
        }
    }

    @Override
    public void networkAvailable() {
        // The lookup depends on the tag set in onHandleIntent; it returns null until a search has
        // added a fragment.
        BusquedaFragment busquedaFragment = (BusquedaFragment) getSupportFragmentManager().findFragmentByTag("Busqueda");
        if(busquedaFragment != null && busquedaFragment.isAdded()){
            busquedaFragment.onNetworkAvailable();
        }
    }

    @Override
    public void networkUnavailable() {
        isConnected = false;
        // isAdded is checked so a fragment that is not attached is not sent the callback.
        BusquedaFragment busquedaFragment = (BusquedaFragment) getSupportFragmentManager().findFragmentByTag("Busqueda");
        if(busquedaFragment != null && busquedaFragment.isAdded()){
            busquedaFragment.onNetworkUnavailable();
        }
    }

    /**
     * Metodo en el cual se obtiene el objeto noteVideo en segundo plano para poder mostrarlo cuando
     * se toque la notificacion de video Nuevo
     * no se tiene manejo de error.
     */
    private void obtainVideo(String idVideo) {
        // Builds the request for one video: the id from the notification is the only parameter,
        // and the connection time is set to 5000.
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        petition.addParamFriendly(idVideo);
        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The result is cast to List<NoteVideo> because the model is set to NoteVideo
                // below. A null or empty list leaves noteVideo null, and the Snackbar action then
                // shows a warning instead of opening the player.
                if (result != null) {
                    List<NoteVideo> noteVideos = (List<NoteVideo>) result;
                    if (noteVideos.size() != 0) {
                        noteVideo = noteVideos.get(0);
                    }
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.videos.example",
                "/v1/video/canaltv/json/"));

        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    /**
     * Metodo que obtiene el video de acuerdo al id del mensaje de la notificacion y nos muestra un
     * mensaje de que hay un video Nuevo y asi el usuario pueda darle click para reproducir
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The work is posted to the UI thread because it builds and shows a Snackbar and
            // starts an activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // The fetch runs in the background, so the Snackbar action may run before
                        // noteVideo is set; an earlier video is dropped first.
                        final String idVideo = bundle.getString("idVideo");
                        String message = bundle.getString("message");
                        bundle.getString("tag");
                        // noteVideo is cleared before the new fetch starts, so the action cannot
                        // open a video left over from an earlier notification.
                        noteVideo = null;
                        obtainVideo(idVideo);
                        // The Snackbar is anchored to the search container view and stays visible
                        // for LENGTH_LONG.
                        Snackbar snackbar = Snackbar.make(containerBusqueda,
                                message,
                                Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
                        snackbar.setAction("Ver video", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Null here means the fetch has not finished yet or found no
                                // video.
                                if (noteVideo != null) {
                                    Intent intentPlayer = new Intent(BusquedaActivity.this, PlayerVideoActivity.class);
                                    intentPlayer.putExtra("noteVideo", noteVideo);
                                    intentPlayer.putExtra("notificationToastSection", true);
                                    // CLEAR_TOP, followed by finish, opens the player and closes
                                    // this search screen, so Back does not return to the search
                                    // results.
                                    intentPlayer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentPlayer);

                                    finish();

                                } else {
                                    Warning.launcWarning("Aviso", "No se ha obtenido el video", getSupportFragmentManager());
                                }
                            }
                        });
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.background_blue));
                        TextView textView = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.background_white));
                        snackbar.show();
                    }
                }
            });
        }
    };


}
