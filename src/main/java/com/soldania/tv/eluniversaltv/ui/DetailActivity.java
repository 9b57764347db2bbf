/*
 * Shows one video in a DetailFragment built from the launching intent's extras. On tablets a
 * RelatedFragment fills a side pane; on phones the fragment gets the right-hand DrawerLayout
 * instead. Between onResume and onPause it forwards connectivity changes to both fragments, found
 * by tag. It also listens for a local notification broadcast, fetches that video and offers to
 * play it in a Snackbar. Back and up navigation depend on two extras: whether the screen was
 * opened from search history or from the notifications section.
 */
package com.soldania.tv.eluniversaltv.ui;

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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.facebook.appevents.AppEventsLogger;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class DetailActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Both keys are read with getBoolean, so an absent key means false.
     */
    public static final String ARG_BUSQUEDA = "busquedaSection";
    public static final String ARG_NOTIFICATION = "notificationSection";

    // Flag para indicar si existe una busqueda en el historial

    private boolean busqueda = false;
    private boolean notificationSection = false;
    private RelatedFragment relatedFragment;
    private NoteVideo noteVideo = null;
    private boolean isTablet = false;
    private DrawerLayout containerDrawer = null;
    private NetworkStateReceiver networkStateReceiver = null;
    private AsyncPetition obtainPetition = null;

    /**
     * Assigned only on first creation; after a recreation it stays null and the fragment is
     * reached by its tag "Detalle".
     */
    DetailFragment detailFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because the orientation request and the choice of drawer or side pane depend
        // on it.
        isTablet = ((SoldaNiaApplication) getApplicationContext())
                .isTablet();

        // Requested before the layout is set: landscape on tablets, portrait on phones.
        forceOrientation();

        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarViewDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setTitle("");

        // Created here but registered only in onResume, so network callbacks arrive only while the
        // activity is resumed.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        // Obtenemos si la activity fue llamada desde la actividad de busqueda (historial)
        busqueda = getIntent().getExtras().getBoolean(
                DetailActivity.ARG_BUSQUEDA);
        // Obtenemos si la activity fue llamada desde la sección de notificaciones
        notificationSection = getIntent().getExtras().getBoolean(
                DetailActivity.ARG_NOTIFICATION);
        // Only the phone layout has the drawer, and only the tablet layout has container_related.
        if (!isTablet)
            containerDrawer = (DrawerLayout) findViewById(R.id.containerDrawer);

        // Fragments are added only on first creation. After a recreation the fragment manager
        // restores them by tag, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            // Obtenemos el video
            NoteVideo noteVideo = (NoteVideo) getIntent().getExtras().getSerializable(
                    "noteVideo");
            // Obtener el tiempo del video
            int tiempoPausado = getIntent().getExtras().getInt("timeVideo");
            // Obtener si esta pausado
            boolean pausedPlayer = getIntent().getExtras().getBoolean("pausedPlayer");
            // Obtener si esta stopeado
            boolean stopedPlayer = getIntent().getExtras().getBoolean("stopedPlayer");
            // Obtener si esta playing
            boolean playedPlayer = getIntent().getExtras().getBoolean("playingPlayer");
            // getExtras() must be non-null, which every read in onCreate assumes. Individual
            // missing keys fall back to null, 0 or false. The video passed here is the local read
            // from the extras, not the noteVideo field, which only obtainVideo sets.
            detailFragment = DetailFragment.newInstance(noteVideo, tiempoPausado,
                    pausedPlayer, stopedPlayer, playedPlayer, busqueda, notificationSection);
            // The tag "Detalle" is what networkAvailable and networkUnavailable use to find this
            // fragment.
            getSupportFragmentManager().beginTransaction().add(R.id.containerDetailFragment,
                    detailFragment, "Detalle").commit();
            if (!isTablet) {
                detailFragment.setDrawer(containerDrawer);
            } else {
                // Stored under "RELATEDFRAGMENT", the tag refreshRelated and the network methods
                // look up.
                relatedFragment = RelatedFragment.newInstance(noteVideo);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.container_related, relatedFragment, "RELATEDFRAGMENT").commit();
            }
        }
    }  // Fin de onCreate

    /**
     * If the related pane already exists, including one restored after a recreation, it is
     * refreshed. Otherwise a new pane is created with no video.
     */
    public void refreshRelated() {
        // After a recreation the field is null even though the fragment manager has restored the
        // pane, so it is found by tag first.
        if (relatedFragment == null)
            relatedFragment = (RelatedFragment) getSupportFragmentManager().findFragmentByTag("RELATEDFRAGMENT");
        if (relatedFragment != null) {
            relatedFragment.refreshContent();
        } else {
            relatedFragment = RelatedFragment.newInstance();
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container_related, relatedFragment, "RELATEDFRAGMENT").commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }
        // These foreground and app-activation calls pair with the ones in onResume.
        comScore.onExitForeground();
        AppEventsLogger.deactivateApp(this);
        // Notification broadcasts are not handled while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        comScore.onEnterForeground();
        AppEventsLogger.activateApp(this);
        // The action string must match the one used by whoever sends the notification broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.soldania.tv.eluniversaltv.ui.DetailActivity"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with an empty menu shows no items, while the home/up button is still
        // handled in onOptionsItemSelected.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Regresamos a la pantalla previa.
        boolean value;
        switch (item.getItemId()) {
            case android.R.id.home:
                value = true;

                // Search history is checked first, so if both flags are set the activity just
                // finishes back to the search. From a notification, MainActivity is started
                // because there may be no parent in the back stack. Otherwise
                // navigateUpFromSameTask goes to the parent activity declared for this one.
                if (busqueda) {
                    finish();
                } else if (notificationSection) {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    this.finish();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    /**
     * Called only when the activity handles the orientation change itself instead of being
     * recreated. A tablet turned to portrait is asked to return to landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Orientación en modo vertical
            if (isTablet) {
                forceOrientation();
            }
        }
    }

    /**
     * Tablets have no drawer (containerDrawer is null there), so the drawer check runs only on
     * phones.
     */
    @Override
    public void onBackPressed() {
        // Each branch below closes the drawer or leaves the screen itself.
        if (isTablet) {
            if (notificationSection) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                this.finish();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
        } else {
            // On phones the first back press closes an open right drawer; the next one leaves the
            // screen.
            if (containerDrawer.isDrawerOpen(Gravity.RIGHT)) {
                containerDrawer.closeDrawer(Gravity.RIGHT);
            } else if (busqueda) {
                finish();
            } else if (notificationSection) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                this.finish();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    /* METODOS USADOS PARA LA GESTION DE NETWORK */

    @Override
    public void networkAvailable() {
        // The fragment is looked up by tag rather than through the field so this also works after
        // a recreation. isAdded skips a fragment that is not attached.
        DetailFragment fragment = (DetailFragment) getSupportFragmentManager().findFragmentByTag(
                "Detalle");
        if (fragment != null) {
            if (fragment.isAdded()) {
                fragment.onNetworkAvailable();
            }
        }
        RelatedFragment relatedFragment = (RelatedFragment) getSupportFragmentManager()
                .findFragmentByTag("RELATEDFRAGMENT");
        if (relatedFragment != null) {
            if (relatedFragment.isAdded()) {
                relatedFragment.onNetworkAvailable();
            }
        }
    }

    @Override
    public void networkUnavailable() {
        DetailFragment fragment = (DetailFragment) getSupportFragmentManager().findFragmentByTag(
                "Detalle");
        if (fragment != null) {
            if (fragment.isAdded()) {
                fragment.onNetworkUnavailable();
            }
        }
        RelatedFragment relatedFragment = (RelatedFragment) getSupportFragmentManager()
                .findFragmentByTag("RELATEDFRAGMENT");
        if (relatedFragment != null) {
            if (relatedFragment.isAdded()) {
                relatedFragment.onNetworkUnavailable();
            }
        }
    }

    private void forceOrientation() {
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // Obtener el video recibido en una notificacion
    // Obtener el detalle del video
    private void obtainVideo(String idVideo) {
        // The request asks for one video by its id, with a connection time of 5000 passed to the
        // petition.
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        petition.addParamFriendly(idVideo);

        // The result is expected to be a list of NoteVideo, and only its first entry is kept. A
        // null or empty result leaves noteVideo null, and the Snackbar action then shows a
        // warning. A tap before the fetch finishes finds the field still null in the same way.
        obtainPetition = new AsyncPetition(){
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    List<NoteVideo> videos = (List) o;
                    if (videos.size() != 0) {
                        noteVideo = videos.get(0);
                    }
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.news-video.example",
                "/v1/video/eluniversaltv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    //**** CODIGO PARA EL BROADCAST RELACIONADO CON EL MENSAJE DE LAS NOTIFICACIONES QUE LLEGAN*****

    // Broadcast que atiende el mensaje de una notificación
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Snackbar and its views are built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle datos = intent.getExtras();
                    // A broadcast without extras is ignored entirely.
                    if (datos != null) {
                        // Obtener datos de la notificación
                        final String idVideo = datos.getString("idVideo");
                        String mensajeReceptor = datos.getString("message");
                        String tagReceptor = datos.getString("tag");
                        // Obtenemos el detalle del video; el de la notificación anterior se
                        // descarta
                        noteVideo = null;
                        obtainVideo(idVideo);
                        // Desplegamos el Snackbar
                        Snackbar snackBar = Snackbar.make(findViewById(R.id.containerDetailFragment), mensajeReceptor, Snackbar.LENGTH_LONG);
                        // The Snackbar anchors to the detail container, which both layouts have.
                        snackBar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
                        // For example, a tap after the fetch has returned a video starts
                        // PlayerVideoActivity with that video and closes this screen. A tap before
                        // then, or after an empty result, only shows the warning dialog.
                        snackBar.setAction("Ver video", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(noteVideo != null){
                                    Intent intentPlayer = new Intent(DetailActivity.this, PlayerVideoActivity.class);
                                    intentPlayer.putExtra("noteVideo",noteVideo);
                                    intentPlayer.putExtra("notificationToastSection",true);
                                    // CLEAR_TOP removes activities above an existing
                                    // PlayerVideoActivity in the task, and finish closes this one
                                    // as well.
                                    intentPlayer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentPlayer);
                                    finish();
                                }else{
                                    Warning.launcWarning("Aviso","No se ha obtenido el video",
                                            getSupportFragmentManager());
                                }
                            }
                        });
                        snackBar.getView().setBackgroundColor(getResources().getColor(R.color.background_blue));
                        // snackbar_text is the message view inside the design library's Snackbar
                        // layout, recolored here for the blue background.
                        TextView textView = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.background_white));
                        snackBar.show();
                    }
                }
            });
        }
    };

    /**
     * Phone only: containerDrawer is found only in the phone layout.
     */
    public void toogleDrawer(){
        if(containerDrawer.isDrawerOpen(Gravity.RIGHT)){
            containerDrawer.closeDrawer(Gravity.RIGHT);
        }else{
            containerDrawer.openDrawer(Gravity.RIGHT);
        }
    }
}
