/*
 * Hosts NotificacionesFragment and locks the screen to landscape on tablets and portrait on
 * phones. While resumed, it listens for local broadcasts whose action is its own class name. Each
 * broadcast that has extras cancels any pending video lookup, fetches the video named by idVideo,
 * and shows a snackbar with the message. The snackbar's action opens the player only once that
 * fetch has stored a video. Up and back both navigate to the parent activity through NavUtils.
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

public class NotificacionesActivity extends AppCompatActivity {

    private View containerNotificaciones = null;
    /**
     * Null until the latest lookup returns a non-empty list, and reset to null on every new
     * broadcast. The snackbar action checks it.
     */
    private NoteVideo noteVideo = null;

    private boolean isTablet = false;
    /**
     * Kept so the next broadcast can cancel a lookup that is still running.
     */
    private AsyncPetition obtainPetition = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        // Read before forceOrientation, which depends on it.
        isTablet = ((SoldaNiaApplication) getApplicationContext()).isTablet();
        forceOrientation();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notificaciones);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        containerNotificaciones = findViewById(R.id.containerNotificaciones);
        // The notification list fragment goes into its own container, while the snackbar is
        // anchored to containerNotificaciones.
        getSupportFragmentManager().beginTransaction().add(R.id.containerNotificacionesFragment, NotificacionesFragment.newInstance()).commit();
    }

    /**
     * Called from onCreate and again from onConfigurationChanged to keep the orientation fixed.
     */
    private void forceOrientation() {
        if (isTablet) {
            //Only landscape for tablet
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //Only portrait for mobile
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume and removed in onPause, so broadcasts sent while the activity is
        // paused never reach it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Senders must use exactly this action string.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.soldania.tv.eluniversaltv.ui.NotificacionesActivity"));
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The snackbar and view work are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle b = intent.getExtras();
                    // A broadcast without extras does nothing.
                    if (b != null) {
                        String idVideo = b.getString("idVideo");
                        String message = b.getString("message");

                        b.getString("tag");
                        // The fetch is asynchronous. An earlier fetch is cancelled and its video
                        // dropped, so until the new response arrives the action warns instead.
                        if (obtainPetition != null)
                            obtainPetition.cancel(true);
                        noteVideo = null;
                        obtainVideo(idVideo);
                        // The snackbar shows the broadcast's message for the long duration; its
                        // action reads noteVideo only when tapped, not when shown.
                        Snackbar snackbar = Snackbar.make(containerNotificaciones, message, Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
                        snackbar.setAction("Ver video", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap before the lookup finishes shows a warning. Once the video
                                // is stored, the player opens with notificationToastSection set to
                                // true, and this activity finishes.
                                if (noteVideo != null) {
                                    Intent playerIntent = new Intent(NotificacionesActivity.this, PlayerVideoActivity.class);
                                    playerIntent.putExtra("noteVideo", noteVideo);
                                    playerIntent.putExtra("notificationToastSection", true);
                                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(playerIntent);
                                    finish();
                                } else {
                                    Warning.launcWarning("Aviso", "No se ha obtenido el video", getSupportFragmentManager());
                                }
                            }
                        });
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor
                                (getResources().getColor(R.color.background_blue));
                        // The snackbar's text view is reached through the support design library's
                        // snackbar_text id so its color can be changed.
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor
                                (getResources().getColor(R.color.background_white));
                        snackbar.show();
                    }
                }
            });
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notificaciones, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here and reports true; any other item defers to the superclass.
        boolean itemSelected = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                itemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return itemSelected;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forceOrientation();
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by up navigation, so it returns to the parent activity instead of the
        // previous one.
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Metodo para consultar el video de la notificacion
     *
     * @param idVideo Parametro de la url para hacer la peticion
     */
    private void obtainVideo(String idVideo) {
        //Inicializamos la peticion para obtener el video
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        // The video id is the single friendly parameter of the request.
        petition.addParamFriendly(idVideo);
        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null or empty response leaves noteVideo null, so the snackbar action keeps
                // warning. Otherwise the first element of the list is kept.
                if (o != null) {
                    List<NoteVideo> noteVideos = (List<NoteVideo>) o;
                    if (noteVideos.size() != 0) {
                        noteVideo = noteVideos.get(0);
                    }
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.news-video.example", "/v1/video/tv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
}
