/*
 * Hosts a detail fragment and a related-videos fragment for one video passed in the intent, locks
 * the orientation by device type, and relays connectivity changes and push messages. onCreate adds
 * both fragments only when none was restored. onResume registers a system connectivity receiver
 * and a local broadcast receiver, and onPause unregisters both, so they are live only while the
 * activity is in the foreground. A push broadcast clears noteVideo, starts an asynchronous lookup
 * by id and shows a snackbar whose action opens the player once that lookup has filled noteVideo.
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
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class RecommendedActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Kept in a field so that network callbacks can reach it; the detail fragment is instead
     * looked up by its tag each time.
     */
    private RelatedFragment relatedFragment = null;
    private boolean isTablet = false;
    //* Parse *//
    private NoteVideo noteVideo = null;
    //* Notification *//
    private CoordinatorLayout recommendedContainer = null;
    /**
     * Holds the latest video lookup; each push message replaces it with a new request.
     */
    private AsyncPetition obtainPetition = null;
    private NetworkStateReceiver networkStateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before forceOrientation, which picks landscape for tablets and portrait for
        // everything else from this flag.
        isTablet = ((SoldaNiaApplication) getApplicationContext()).isTablet();
        forceOrientation();
        setContentView(R.layout.activity_recommended);
        // Created once here with this activity as its listener, then registered and unregistered
        // on each resume and pause.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        recommendedContainer = (CoordinatorLayout) findViewById(R.id.recommendedContainer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarRecommendedDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        //Get the video
        Bundle bundle = getIntent().getExtras();
        // This local variable shadows the noteVideo field: it is the video the screen shows, while
        // the field only ever holds the video named by a push message.
        NoteVideo noteVideo = (NoteVideo) bundle.getSerializable("video");
        //First time to create the layout; after a recreation the restored fragments stay
        relatedFragment = (RelatedFragment) getSupportFragmentManager().findFragmentByTag("RELATIONEDTAG");
        if(relatedFragment == null){
            relatedFragment = RelatedFragment.newInstance(noteVideo);
            //Recommended
            RecommendedDetailFragment articleFragment = RecommendedDetailFragment.newInstance(noteVideo);
            // The two fragments are committed in separate transactions; the tags
            // "RECOMMENDEDDETAILTAG" and "RELATIONEDTAG" are what the lookups in this class depend
            // on.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerRecommendedDetail,articleFragment, "RECOMMENDEDDETAILTAG")
                    .commit();
            //Related
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerRecommendedRelacionados, relatedFragment,"RELATIONEDTAG")
                    .commit();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(networkStateReceiver != null){
            // Paired with the registration in onResume, so the receiver is registered exactly
            // while the activity is resumed.
            unregisterReceiver(networkStateReceiver);
        }
        comScore.onExitForeground();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        comScore.onEnterForeground();
        // A local broadcast reaches this activity only if it carries this exact action string, and
        // only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.soldania.tv.eluniversaltv.ui.RecommendedActivity"));
    }
    private void forceOrientation(){
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a tablet, a change that reports portrait re-requests landscape; phones are already
        // locked to portrait, so nothing is done for them.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isTablet){
            forceOrientation();
        }
    }
    @Override
    public void networkAvailable() {
        // A change is forwarded only when all three checks hold; otherwise this fragment ignores
        // it. These fragments are added by transaction, never from the layout.
        if(relatedFragment != null && relatedFragment.isVisible() && relatedFragment.isAdded()){
            relatedFragment.onNetworkAvailable();
        }
        RecommendedDetailFragment recommendedFragment = (RecommendedDetailFragment)
                getSupportFragmentManager().findFragmentByTag("RECOMMENDEDDETAILTAG");
        if(recommendedFragment != null && recommendedFragment.isVisible() && recommendedFragment.isAdded()){
            recommendedFragment.onNetworkAvailable();
        }
    }
    @Override
    public void networkUnavailable() {
        // Uses the same three checks as networkAvailable, so a fragment that is hidden or not yet
        // added misses the change.
        if(relatedFragment != null && relatedFragment.isVisible() && relatedFragment.isAdded()){
            relatedFragment.onNetworkUnavailable();
        }
        RecommendedDetailFragment recommendedFragment = (RecommendedDetailFragment)
                getSupportFragmentManager().findFragmentByTag("RECOMMENDEDDETAILTAG");
        if(recommendedFragment != null && recommendedFragment.isVisible() && recommendedFragment.isAdded()){
            recommendedFragment.onNetworkUnavailable();
        }
    }
    //** PushNotification **/
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Snackbar and view work is done on the UI thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle extras = intent.getExtras();
                    if(extras != null) {
                        //* Get data *//
                        String idVideo = extras.getString("idVideo");
                        String message = extras.getString("message");
                        extras.getString("tag");
                        // obtainVideo is asynchronous, so when "Ver video" is tapped, noteVideo
                        // may still be null; an earlier video is dropped first, and onClick checks
                        // for null.
                        noteVideo = null;
                        obtainVideo(idVideo);
                        // The snackbar is anchored to the coordinator layout so that it is placed
                        // within this screen's container.
                        Snackbar snackbar = Snackbar.make(recommendedContainer, message, Snackbar.LENGTH_LONG);
                        //Set Action
                        snackbar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
                        snackbar.setAction("Ver video", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (noteVideo != null) {
                                    Intent intent = new Intent(RecommendedActivity.this, PlayerVideoActivity.class);
                                    intent.putExtra("noteVideo", noteVideo);
                                    intent.putExtra("notificationToastSection", true);
                                    // If a PlayerVideoActivity already exists in the task, the
                                    // activities above it are closed and that instance receives
                                    // the intent instead of a new one being stacked.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Warning.launcWarning("Aviso", "No se ha obtenido el video", getSupportFragmentManager());
                                }
                            }
                        });
                        //Getting the view
                        View view = snackbar.getView();
                        //Background view
                        view.setBackgroundColor(getResources().getColor(R.color.background_blue));
                        //Getting the textview
                        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                        //Text color
                        textView.setTextColor(getResources().getColor(R.color.background_white));
                        snackbar.show();
                    }
                }
            });
        }
    };
    //** Obtener video **//
    private void obtainVideo(String idVideo){
        // The lookup targets a single video, identified by the id from the push extras.
        Petition infoPetition = new Petition(Entity.FRIENDLY);
        infoPetition.setTimeConnection(5000);
        infoPetition.addParamFriendly(idVideo);
        obtainPetition = new AsyncPetition(){
            @Override
            public void onPostExecute(Object object) {
                super.onPostExecute(object);
                if(object != null){
                    List<NoteVideo> list = (List<NoteVideo>)object;
                    // Only the first element is used; an empty or null reply leaves noteVideo
                    // null, so tapping the action shows the warning dialog.
                    if(list.size() != 0){
                        noteVideo = list.get(0);
                    }
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.news-portal.example", "/v1/video/newstv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(infoPetition);
    }
}
