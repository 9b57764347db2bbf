/*
 * Plays the app's live stream full screen. It builds a ReproductorLiveNativeFragment from the
 * application's LiveStream and gives it the action bar and a close listener that finishes this
 * activity. Connectivity changes from a NetworkStateReceiver are forwarded to it while the
 * activity is resumed. On phones a toolbar is set up as a hidden action bar, and the menu offers a
 * share action for the stream; tablets get neither.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.comscore.analytics.comScore;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.listeners.OnClosePlayerLiveListener;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;

public class FullscreenLiveActivity extends AppCompatActivity
        implements NetworkStateReceiver.NetworkStateReceiverListener {
    private static final String ARG_LIVEVIDEO="liveVideo";
    private static final int HIDER_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    private boolean isTablet = false;
    private Toolbar toolbar = null;
    private ShareActionProvider compartir = null;
    private ReproductorLiveNativeFragment reproductorLiveNativeFragment = null;

    private NetworkStateReceiver networkStateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = ((SoldaNiaApplication) getApplication()).isTablet();
        // The fullscreen window flag hides the status bar before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_live);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        //Configuramos el toolbar unicamente cuando el dispositivo sea un movil
        if (!isTablet) {
            // The toolbar becomes the action bar but starts hidden. The player fragment receives
            // this action bar and can show it.
            toolbar = (Toolbar) findViewById(R.id.toolbarViewPlayer);
            setSupportActionBar(toolbar);
            getSupportActionBar().hide();
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //Creamos el fragmento con el reproductor en vivo
        reproductorLiveNativeFragment = ReproductorLiveNativeFragment.newInstance(
                ((SoldaNiaApplication)getApplication()).getLiveStream(), ReproductorLiveNativeFragment.TYPE_FULLSCREEN, isTablet);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Added without a tag, so the network callbacks reach the player through the field rather
        // than a lookup.
        ft.replace(R.id.fullscreen_live, reproductorLiveNativeFragment);
        ft.commit();
        //Le mandamos al reproductor la instancia del ActionBar de esta activity
        reproductorLiveNativeFragment.setActionBarPlayer(getSupportActionBar());
        //Al cerrar el reproductor (fin de la transmision) se sale de la pantalla completa
        reproductorLiveNativeFragment.setOnClosePlayerLiveListener(new OnClosePlayerLiveListener() {
            @Override
            public void onClosePlayer() {
                // When the player closes, this activity finishes too, returning to whatever
                // launched it.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume.
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }
        comScore.onExitForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();

        comScore.onEnterForeground();
        registerReceiver(networkStateReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is only inflated on phones, matching the toolbar set up only there.
        if(!((SoldaNiaApplication)getApplication()).isTablet()) {
            getMenuInflater().inflate(R.menu.menu_player_video, menu);
            MenuItem item = menu.findItem(R.id.action_share_player);
            compartir = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            // The share intent is built once, when the menu is created, from the application's
            // current live stream.
            compartir.setShareIntent(shareNoteVideo(((SoldaNiaApplication) getApplication()).getLiveStream()));
            compartir.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                    // The target's package name is split on dots and its last part kept, so a
                    // package a.b.chat yields "chat".
                    String[] tokensApps = intent.getComponent().getPackageName().split("\\.");
                    String nombreApp = tokensApps[tokensApps.length - 1];
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    private Intent shareNoteVideo(LiveStream note) {
        String senialLive = note.getTitle();
        String urlVideo = note.getUrlShare();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The text is the quoted title, a dash and the share URL. For example, a title En vivo and
        // URL u give "En vivo" - u.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\"" + senialLive + "\" - " + urlVideo);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    @Override
    public void networkAvailable() {
        // Guards against callbacks arriving before onCreate has created the player.
        if(reproductorLiveNativeFragment != null){
            reproductorLiveNativeFragment.onNetworkAvailable();
        }
    }

    @Override
    public void networkUnavailable() {
        if(reproductorLiveNativeFragment != null){
            reproductorLiveNativeFragment.onNetworkUnavailable();
        }
    }
}
