/*
 * Shows the privacy screen, with a toolbar whose up button returns to the parent activity and an
 * orientation fixed by the application's tablet flag. While the activity is resumed, a local
 * broadcast receiver listens for the action named after this class. Each broadcast with extras
 * starts an asynchronous video lookup by id and shows a snackbar with the message and a "Ver
 * video" action. That action opens PlayerVideoActivity with the video the lookup stored in
 * noteVideo, or shows a warning if none has arrived. noteVideo is shared by the receiver, the
 * snackbar action and the request callback.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class PrivacidadActivity extends AppCompatActivity {

    //Private variables
    private boolean isTablet = false;
    /**
     * Assigned in onCreate, which runs before onResume registers the receiver, so it is set before
     * any broadcast can build a snackbar on it.
     */
    private View containerPrivacidad = null;
    /**
     * Replaced on every broadcast; only the latest request is referenced.
     */
    private AsyncPetition obtainPetition = null;
    /**
     * Written only by the request callback, with the first video of a non-empty result, and read
     * by the snackbar action.
     */
    private NoteVideo noteVideo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacidad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.privacidadToolbar);
        setSupportActionBar(toolbar);

        // Must be read before forceOrientation, which chooses the orientation from this flag.
        isTablet = ((SoldaNiaApplication) getApplicationContext()).isTablet();
        forceOrientation();

        getSupportActionBar().setTitle("");

        /* Agregamos el boton de back del toolbar que nos ayudara para navegar hacia atras y enfocar la
        actividad actual hacia la actividad anterior */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        containerPrivacidad = findViewById(R.id.containerPrivacidad);

    }

    /**
     * The work goes through runOnUiThread because it touches views and creates a snackbar.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = intent.getExtras();
                    // Broadcasts without extras are ignored; a missing key yields null, so a null
                    // idVideo would still be sent as the friendly parameter.
                    if (bundle != null) {
                        String idVideo = bundle.getString("idVideo");
                        String alert = bundle.getString("message");
                        String tag = bundle.getString("tag");
                        // The video request runs asynchronously and the snackbar appears right
                        // away. The action therefore checks noteVideo, dropped here, because the
                        // request may not have finished yet.
                        noteVideo = null;
                        obtainVideo(idVideo);
                        Snackbar snackbar = Snackbar.make(
                                containerPrivacidad, alert, Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
                        snackbar.setAction("Ver video", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For example, if the user taps before onPostExecute has stored a
                                // result, noteVideo is still null and the warning is shown instead
                                // of the player.
                                if (noteVideo != null) {
                                    Intent playerIntent = new Intent(PrivacidadActivity.this, PlayerVideoActivity.class);
                                    playerIntent.putExtra("noteVideo", noteVideo);
                                    playerIntent.putExtra("notificationToastSection", true);
                                    // CLEAR_TOP removes any activities above an existing
                                    // PlayerVideoActivity in the task, and the finish() that
                                    // follows drops this screen from the back stack.
                                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(playerIntent);
                                    finish();
                                } else {
                                    Warning.launcWarning("Aviso", "No se ha obtenido el video", getSupportFragmentManager());
                                }
                            }
                        });
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.background_blue));
                        TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        text.setTextColor(getResources().getColor(R.color.background_white));
                        snackbar.show();
                    }
                }
            });
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts sent while the activity is
        // paused never reach this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.soldania.tv.eluniversaltv.ui.PrivacidadActivity"));
    }

    private void forceOrientation() {
        // Tablets are held in landscape and phones in portrait; onConfigurationChanged calls this
        // again to reapply the choice.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forceOrientation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the menu items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_privacidad, menu);
        return true;
    }

    /**
     * Toolbar con el boton BACK
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true only for the home item; any other item returns the superclass result.
        boolean response = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this one and ends the current screen.
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    /**
     * Obtiene el video de la notificacion enviada.
     * @param idVideo Identificador del video proporcionado por el API
     */
    private void obtainVideo(String idVideo) {
        // A FRIENDLY entity request carrying the video id as its friendly parameter, with a
        // connection time of 5000.
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        petition.addParamFriendly(idVideo);

        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null or empty result leaves noteVideo null, so the snackbar action falls back
                // to the warning.
                if (result != null) {
                    // The cast assumes the result is a list of NoteVideo, the model set on the
                    // request below.
                    List<NoteVideo> noteVideos = (List<NoteVideo>) result;
                    if (noteVideos.size() != 0) {
                        noteVideo = noteVideos.get(0);
                    }
                }
            }
        };

        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.videoportal.example", "/v1/video/eluniversaltv/json/"));
        obtainPetition.setReload(false);
        // Returns at once; the result arrives later in onPostExecute, after the snackbar has
        // already been shown.
        obtainPetition.execute(petition);
    }
}
