/*
 * Runs the main screen: a navigation drawer, a main content pane, a live-player pane that can
 * share space with it and, on tablets, a suggestion pane on the right. Drawer taps reach
 * switchContent, which swaps fragments, keeps the back stack and resizes the panes. Going home or
 * going back refetches the live stream, and initPlayerLive shows or hides the player from the
 * result. Network changes are passed on to the fragments on screen, and local broadcasts with a
 * video id start a fetch and show a snackbar that can open the player. The receivers are
 * registered in onResume and unregistered in onPause, and async callbacks share isLive,
 * isConnected, noteVideo and obtainPetition.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.listeners.OnClosePlayerLiveListener;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Section;
import com.soldania.tv.eluniversaltv.model.Subsection;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class MainActivity extends AppCompatActivity implements MenuFragment.NavigationDrawerCallbacks,
        NetworkStateReceiver.NetworkStateReceiverListener {
    private static final String TAG_PLAYER_LIVE = "PLAYER_LIVE";

    private CharSequence titleBar = null;
    private Toolbar toolbar = null;
    private DrawerLayout drawerLayout = null;
    private FrameLayout livePlayerContainer = null;
    private MenuFragment menuFragment = null;
    private FrameLayout mainContainer;
    private FrameLayout containerSuggest;
    /**
     * Last fragment passed to switchContent, which onBackPressed checks for HomeFragment.
     */
    private Fragment contentFragment;
    /**
     * Written by the obtainVideo callback, cleared by the broadcast receiver and read when the
     * snackbar action is tapped.
     */
    private NoteVideo noteVideo = null;
    private RecommendedFragment recommendedFragment;
    private LinearLayout containerMainTablet = null;
    private boolean isTablet = false;
    /**
     * True while an active stream is in the player pane. resizeRightFrame sets the pane's
     * visibility from it, and switchContent hides the player only when it is set.
     */
    private boolean isLive = false;
    private boolean isPaused = false;
    private NetworkStateReceiver networkStateReceiver = null;
    /**
     * Holds only the most recent request. Both fetch methods overwrite it, so onPause cancels the
     * latest one and not earlier ones still running.
     */
    private AsyncPetition obtainPetition = null;
    /**
     * Lets networkAvailable refresh only after a loss. It is set from the check in onCreate,
     * cleared by networkUnavailable and set again only when a live-stream fetch succeeds.
     */
    private boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        // Seeding the flag here means the first networkAvailable callback does nothing when a
        // connection already existed at start.
        if(CheckNetworkConnection.isConnectionAvailable(getBaseContext()))
            isConnected = true;
        else
            isConnected = false;
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Must be set before forceOrientation and initialize, which both read it.
        isTablet = ((SoldaNiaApplication)getApplication()).isTablet();
        forceOrientation();
        toolbar = (Toolbar) findViewById(R.id.toolbarViewPrincipal);
        livePlayerContainer = (FrameLayout) findViewById(R.id.containerLivePlayer);
        containerSuggest = (FrameLayout) findViewById(R.id.container_suggestion);
        mainContainer = (FrameLayout) findViewById(R.id.container);
        // Built before initialize, which puts this instance into the suggestion pane on tablets.
        recommendedFragment = new RecommendedFragment();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Runs last because it needs the toolbar, the containers and the support action bar set up
        // above.
        initialize();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume refetch the live stream only after a real pause. The first resume after
        // onCreate relies on the stream cached in the application instead. A fetch still running is
        // cancelled, so its answer never changes the screen after its state is saved.
        isPaused = true;
        if (obtainPetition != null)
            obtainPetition.cancel(true);
        //COMSCORE
        comScore.onExitForeground();
        // Mirrors the two registrations in onResume, so no broadcast reaches the activity while it
        // is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if(networkStateReceiver!=null)
            unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //COMSCORE
        comScore.onEnterForeground();
        // Local broadcasts with this action reach the receiver, which reads the extras idVideo and
        // message.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.soldania.tv.eluniversaltv.ui.MainActivity"));
        // Connectivity broadcasts reach networkAvailable and networkUnavailable through the
        // listener added in onCreate.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if(isPaused){
            isPaused = false;
            obtainVideoLiveStream();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added. With the drawer open it only restores the title and lets the drawer
        // mark the current entry, and returning true keeps the menu shown.
        if (menuFragment.isDrawerOpen()) {
            restoreActionBar();
            menuFragment.setCurrentSelection();
        }
        return true;
    }

    /**
     * With no fragment given, the recommended fragment is always put back into the right pane.
     */
    private void removeRightFragment(FragmentManager fm){
        removeRightFragment(fm,null);
    }

    /**
     * Sets the tablet right pane before the content changes. A settings page or one of its child
     * pages empties the pane, and any other content brings RecommendedFragment back unless it is
     * already there.
     */
    private void removeRightFragment(FragmentManager fm, Fragment currentFragment) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fr = fm.findFragmentById(R.id.container_suggestion);
        if(currentFragment != null) {
            // ConfiguracionFragment counts here even though switchContent puts it in the main
            // container, so opening settings clears the right pane before its child pages fill it.
            boolean isChildConfiguration = (currentFragment instanceof NotificacionesFragment ||
                    currentFragment instanceof PrivacidadFragment ||
                    currentFragment instanceof ConfiguracionFragment);
            if (isChildConfiguration) {
                // The pane may already be empty, when a settings page was opened before.
                if (fr != null)
                    fragmentTransaction.remove(fr);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // Unlike commit, this does not throw if the state has already been saved.
                fragmentTransaction.commitAllowingStateLoss();
            } else if (!(fr instanceof RecommendedFragment)) {
                showRecommended(fragmentTransaction);
            }
        } else {
            showRecommended(fragmentTransaction);
        }
    }

    /**
     * Reuses the single RecommendedFragment instance and commits the transaction it is given, so
     * the caller must not commit that transaction again. It then restores the 0.3 and 0.7 split.
     */
    private void showRecommended(FragmentTransaction fragmentTransaction) {
        if(recommendedFragment == null)
            recommendedFragment = new RecommendedFragment();
        fragmentTransaction.replace(R.id.container_suggestion, recommendedFragment,"RECOMENDEDBAR");
        fragmentTransaction.commit();
        resizeRightFrame(false);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // On tablets, going back first puts the recommended fragment back into the right pane.
        if(isTablet) removeRightFragment(fm);
            // With entries, super pops the last page added by switchContent and the stream is
            // fetched again, because the player was hidden when that page opened. With no entries
            // the activity finishes.
            if(fm.getBackStackEntryCount() > 0) {
            super.onBackPressed();
            obtainVideoLiveStream();
        } else if(contentFragment instanceof HomeFragment || fm.getBackStackEntryCount() == 0){
            finish();
        }
    }

    /**
     * Splits the tablet row between the suggestion pane and the main column by weight. Example:
     * false gives 0.3 and 0.7, and true, used for a settings child page, gives 0.8 and 0.2. It
     * also sets the player's visibility from isLive, and it needs containerMainTablet, which only
     * initialize sets on tablets.
     */
    public void resizeRightFrame(boolean resize){
        // Width 0 lets the weight alone decide the size.
        LinearLayout.LayoutParams lpS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpM = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Leaves a 3 pixel gap between the main column and the suggestion pane.
        lpM.rightMargin =  3;
        if (!resize){
            lpS.weight =  0.3F;
            lpM.weight =  0.7F;
        }else{
            lpS.weight =  0.8F;
            lpM.weight =  0.2F;
        }
        if(isLive)
            livePlayerContainer.setVisibility(View.VISIBLE);
        else
            livePlayerContainer.setVisibility(View.GONE);
        containerSuggest.setLayoutParams(lpS);
        containerMainTablet.setLayoutParams(lpM);
    }

    /**
     * Tablets are kept in landscape and phones in portrait. onConfigurationChanged asks for the
     * same orientation again.
     */
    private void forceOrientation() {
        if (isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * For an active stream it reuses the fragment tagged LIVESTREAMFRAG or creates one. If that
     * fragment is not visible and not both added and in layout, it is put into the container. If
     * it is only hidden, it is shown, and if it is visible, playback resumes. An inactive stream
     * stops native playback and gives the main pane the full height.
     */
    private void initPlayerLive(LiveStream liveStream) {
        // liveStream is used here before any null check, so callers must pass a non-null stream.
        if (liveStream.isActive()) {
            isLive = true;
            livePlayerContainer.setVisibility(View.VISIBLE);
            ReproductorLiveNativeFragment reproductorLiveNativeFragment = (ReproductorLiveNativeFragment)getSupportFragmentManager().findFragmentByTag("LIVESTREAMFRAG");
            if(reproductorLiveNativeFragment == null)
                reproductorLiveNativeFragment  = ReproductorLiveNativeFragment.newInstance(liveStream,isTablet);
            // The listener is set again on every call, including on a fragment found again after
            // the activity was recreated.
            reproductorLiveNativeFragment.setOnClosePlayerLiveListener(onClosePlayerLiveListener);
            if (!reproductorLiveNativeFragment.isVisible() && !(reproductorLiveNativeFragment.isAdded() && reproductorLiveNativeFragment.isInLayout())) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.containerLivePlayer, reproductorLiveNativeFragment, "LIVESTREAMFRAG");
                ft.commit();
            } else if(!reproductorLiveNativeFragment.isVisible()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(reproductorLiveNativeFragment);
                ft.commit();
            } else if(reproductorLiveNativeFragment.isVisible()){
                reproductorLiveNativeFragment.resumePlayingLiveNative();
            }
            // The player is shown before the main pane shrinks, so both get a share of the height.
            restoreLivePlayer(true);
            restoreContainerMain(false);
        } else {
            if(liveStream != null) {
                ReproductorLiveNativeFragment reproductorLiveNativeFragment = (ReproductorLiveNativeFragment) getSupportFragmentManager().findFragmentByTag("LIVESTREAMFRAG");
                // Only a native stream is stopped. Other types are only hidden by
                // restoreLivePlayer.
                if(reproductorLiveNativeFragment != null && liveStream.getType().equals("native"))
                        reproductorLiveNativeFragment.stopPlayingLiveNative();
            }
            isLive = false;
            restoreLivePlayer(false);
            restoreContainerMain(true);
        }
    }

    //Metodo para inicializar componentes y cosas
    private void initialize() {
        // The drawer fragment comes from the layout, so it is found by id and not added here.
        menuFragment = (MenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.menuFragment);
        titleBar = "";
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        menuFragment.setUp(R.id.menuFragment, drawerLayout, toolbar);
        // Uses the stream cached in the application, so the first screen needs no new request;
        // onResume fetches only after a real pause.
        if(((SoldaNiaApplication)getApplication()).getLiveStream() != null) {
            initPlayerLive(((SoldaNiaApplication) getApplication()).getLiveStream());
        }
        FragmentManager fm;
        FragmentTransaction ft;
        if(isTablet) {
            containerMainTablet = (LinearLayout) findViewById(R.id.containerMainTablet);
            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            // Added with no tag. removeRightFragment looks the pane up by container id, so it
            // still finds this fragment.
            ft.replace(R.id.container_suggestion, recommendedFragment);
            ft.commit();
            // When started with a noteVideo extra, tablets open PlayerVideoActivity at once and
            // pass on the video and the notificationSection flag.
            Bundle playerBundle = getIntent().getExtras();
            if (playerBundle != null && playerBundle.getSerializable("noteVideo") != null) {
                NoteVideo noteVideo = (NoteVideo) playerBundle.getSerializable("noteVideo");
                // getBoolean gives false when the extra is absent.
                Boolean playerNotificacion = playerBundle.getBoolean("notificationSection");
                Intent playerIntent = new Intent(this, PlayerVideoActivity.class);
                playerIntent.putExtra("noteVideo",noteVideo);
                playerIntent.putExtra("notificationSection",playerNotificacion);
                // If a PlayerVideoActivity is already in the task, the activities above it are
                // closed and it gets the intent.
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK);
                startActivity(playerIntent);
            }
        }
    }

    /**
     * Tells each attached fragment of a listed type that the network is back. Other types are
     * skipped, and the live player is told only while it is visible.
     */
    private void activeFragmentInternet() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment: fragmentList) {
                // Skips null entries in the fragment list and any fragment that is not visible,
                // not added and not in a layout.
                if (fragment instanceof ConfiguracionFragment && fragment instanceof PrivacidadFragment
                        || fragment == null || !(fragment.isVisible()
                        || fragment.isAdded() || fragment.isInLayout()))
                    continue;

                if (fragment instanceof HomeFragment) ((HomeFragment) fragment).onNetworkAvailable();
                else if (fragment instanceof MenuFragment) ((MenuFragment) fragment).onNetworkAvailable();
                else if (fragment instanceof RecommendedDetailFragment) ((RecommendedDetailFragment) fragment).onNetworkAvailable();
                else if (fragment instanceof SectionFragment) ((SectionFragment) fragment).onNetworkAvailable();
                else if (fragment instanceof SubsectionFragment) ((SubsectionFragment) fragment).onNetworkAvailable();
                else if (fragment instanceof MinutoXMInutoFragment) ((MinutoXMInutoFragment) fragment).onNetworkAvailable();
                else if(fragment instanceof ReproductorLiveNativeFragment)
                    if(fragment.isVisible())
                        ((ReproductorLiveNativeFragment)fragment).onNetworkAvailable();
            }
        }
    }

    /**
     * Counterpart of activeFragmentInternet. It uses the same filter and the same types but calls
     * onNetworkUnavailable.
     */
    private void desactiveFragmentInternet() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment: fragmentList) {
                if (fragment instanceof ConfiguracionFragment && fragment instanceof PrivacidadFragment
                        || fragment == null || !(fragment.isVisible()
                        || fragment.isAdded() || fragment.isInLayout()))
                    continue;

                if (fragment instanceof HomeFragment) ((HomeFragment) fragment).onNetworkUnavailable();
                else if (fragment instanceof MenuFragment) ((MenuFragment) fragment).onNetworkUnavailable();
                else if (fragment instanceof RecommendedDetailFragment) ((RecommendedDetailFragment) fragment).onNetworkUnavailable();
                else if (fragment instanceof SectionFragment) ((SectionFragment) fragment).onNetworkUnavailable();
                else if (fragment instanceof SubsectionFragment) ((SubsectionFragment) fragment).onNetworkUnavailable();
                else if (fragment instanceof MinutoXMInutoFragment) ((MinutoXMInutoFragment) fragment).onNetworkUnavailable();
                else if(fragment instanceof ReproductorLiveNativeFragment)
                    if(fragment.isVisible())
                        ((ReproductorLiveNativeFragment)fragment).onNetworkUnavailable();
            }
        }
    }

    //Metodo para dimensionar el container principal y el live player
    private void restoreContainerMain(boolean isRestore) {
        // true gives the main pane the full size. false splits the height by weight: 0.5 and 0.5
        // on tablets, and on phones 0.3 for the player and 0.7 for the main pane.
        LinearLayout.LayoutParams layoutParams = null;
        if(isRestore) {
            // The player's layout params are left unchanged here, because restoreLivePlayer hides
            // that container.
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mainContainer.setLayoutParams(layoutParams);
        } else {
            // Height 0 lets the weight alone decide the share of the column.
            LinearLayout.LayoutParams layoutParamsLive = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            if (isTablet) layoutParamsLive.weight = 0.5F;
            else layoutParamsLive.weight = 0.3F;
            livePlayerContainer.setLayoutParams(layoutParamsLive);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            if (isTablet) layoutParams.weight = 0.5F;
            else layoutParams.weight = 0.7F;
            mainContainer.setLayoutParams(layoutParams);
        }
    }

    //Metodo para esconder y mostrar el live player
    private void restoreLivePlayer(boolean isPlayeShow) {
        // true shows the container and, if the fragment exists, shows it when it is not visible or
        // is both added and in layout. false sets the container to GONE and hides any fragment.
        // With no fragment, only the container changes.
        ReproductorLiveNativeFragment reproductorLiveNativeFragment = (ReproductorLiveNativeFragment)getSupportFragmentManager().findFragmentByTag("LIVESTREAMFRAG");
        if(isPlayeShow) {
            livePlayerContainer.setVisibility(View.VISIBLE);
            if(reproductorLiveNativeFragment != null)
            if (!reproductorLiveNativeFragment.isVisible() || (reproductorLiveNativeFragment.isAdded() && reproductorLiveNativeFragment.isInLayout())) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(reproductorLiveNativeFragment);
                ft.commit();
            }
        } else {
            livePlayerContainer.setVisibility(View.GONE);
            if(reproductorLiveNativeFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(reproductorLiveNativeFragment);
                ft.commit();
            }
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(titleBar);
    }

    /**
     * On tablets the right pane is set first. NotificacionesFragment and PrivacidadFragment go
     * into the suggestion pane with no back stack entry, and any other fragment replaces the main
     * container. A null fragment only changes the right pane.
     */
    public void switchContent(Fragment fragment, String tag) {
        boolean isConfigurationChild;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(isTablet) removeRightFragment(fragmentManager,fragment);
        if(fragment != null) {
            FragmentTransaction transaction;
            isConfigurationChild = (fragment instanceof NotificacionesFragment ||
                    fragment instanceof PrivacidadFragment);
            if(isConfigurationChild){
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container_suggestion, fragment, tag);
            } else {
                while (fragmentManager.popBackStackImmediate()) ;
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, fragment, tag);
            }
            contentFragment = fragment;
            if(!(fragment instanceof HomeFragment)){
                if(!isConfigurationChild) {
                    // Leaving for a page other than home hides the player and gives the main pane
                    // the full height.
                    if(isLive) {
                        restoreLivePlayer(false);
                        restoreContainerMain(true);
                    }
                    transaction.addToBackStack(tag);
                }
            } else obtainVideoLiveStream();
            // A settings child page widens the suggestion pane to 0.8. Other content gets the 0.3
            // split.
            if(isTablet) resizeRightFrame(isConfigurationChild);
            // Commits after the resize.
            transaction.commit();
        }
    }

    // Metodo para forzar la orientacion segun el tipo de dispositivo
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }
    // Implementacion de la interfaz NavigationDrawerCallbacks para obtener el tap sobre el menu
    // desplegable para cargar el fragment
    @Override
    public void onNavigationDrawerItemSelected(Section section) {
        // The names home, minutoporminuto and ajustes open their own fragments. Any other name
        // opens a SectionFragment built from the section's display name, feed, icon and color, and
        // the name is also the fragment tag and back stack name.
        if (section.getName().equals("home")) {
            switchContent(HomeFragment.newInstance(section), section.getName());
        } else if (section.getName().equals("minutoporminuto")) {
            switchContent(MinutoXMInutoFragment.newInstance(section), section.getName());
        } else if(section.getName().equals("ajustes")) {
            switchContent(ConfiguracionFragment.newInstance(), section.getName());
        } else {
            switchContent(SectionFragment.newInstance(section.getDisplayName(), section.getFeed(), section.getIcon(), section.getColor()), section.getName());
        }
    }

    // Implementacion de la interfaz NavigationDrawerCallbacks para obtener el tap sobre el menu
    // desplegable al hacer click en algun sub menu abrir el
    // fragment
    @Override
    public void onNavigationDrawerItemSelected(Subsection subsection) {
        // Every subsection opens a SubsectionFragment, tagged with its name.
        switchContent(SubsectionFragment.newInstance(subsection), subsection.getName());
    }
    //Metodo para obtener el video del streaming
    private void obtainVideoLiveStream(){
        // Async fetch of the live stream. A non-null result sets isConnected, is cached in the
        // application and then goes to initPlayerLive. A null result shows a warning dialog.
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        petition.setTag("livestream");
        // Replaces obtainPetition, so onPause cancels this request.
        obtainPetition = new AsyncPetition(){
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                if(o != null)
                {
                    isConnected = true;
                    LiveStream liveStream = (LiveStream)o;
                    if(liveStream != null) {
                        ((SoldaNiaApplication)getApplication()).setLiveStream(liveStream);
                        initPlayerLive(((SoldaNiaApplication)getApplication()).getLiveStream());
                    }
                }
                else {
                    Warning.launcWarning("Aviso","Ha ocurrido un error al obtener la información",getSupportFragmentManager());
                }
            }
        };
        obtainPetition.setModel(new LiveStream());
        obtainPetition.setServer(new Server("http://push.media.example", "/app-media-tv/rankings/web/ws-datos/json"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
    /** Metodo que obtiene la información del video seleccionado **/
    private void obtainVideo(String idVideo) {
        // Asynchronous. noteVideo is set only from a non-empty result. A null or empty result
        // leaves it null, as the receiver set it.
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        // The video id is sent as a friendly parameter.
        petition.addParamFriendly(idVideo);
        obtainPetition = new AsyncPetition(){
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                if(o != null) {
                    // Only the first video of the list is kept.
                    List<NoteVideo> noteVideoList = (List<NoteVideo>)o;
                    if(noteVideoList.size() != 0)
                        noteVideo = noteVideoList.get(0);
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.media.example", "/v1/video/mediatv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

/**
 * Set on the player fragment by initPlayerLive. Closing a visible player removes the fragment,
 * clears isLive and gives the main pane the full height, so the next active stream creates a new
 * fragment.
 */
private OnClosePlayerLiveListener onClosePlayerLiveListener = new OnClosePlayerLiveListener() {
    @Override
    public void onClosePlayer() {
        ReproductorLiveNativeFragment reproductorLiveNativeFragment = (ReproductorLiveNativeFragment)getSupportFragmentManager().findFragmentByTag("LIVESTREAMFRAG");
        if(reproductorLiveNativeFragment != null && reproductorLiveNativeFragment.isVisible()) {
            isLive = false;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(reproductorLiveNativeFragment);
            ft.commit();
            restoreContainerMain(true);
        }
    }
};
    @Override
    public void networkAvailable() {
        // Acts only after a loss. It does not set the flag again, so later callbacks keep
        // refreshing until a live-stream fetch succeeds.
        if(!isConnected){
            ReproductorLiveNativeFragment reproductorLiveNativeFragment = (ReproductorLiveNativeFragment)getSupportFragmentManager().findFragmentByTag("LIVESTREAMFRAG");
            // The player is refreshed only while it is visible: from the cached stream if there is
            // one, otherwise by a new fetch.
            if(reproductorLiveNativeFragment != null && reproductorLiveNativeFragment.isVisible()) {
                if (((SoldaNiaApplication)getApplication()).getLiveStream() == null)
                obtainVideoLiveStream();
                else initPlayerLive(((SoldaNiaApplication)getApplication()).getLiveStream());
            }
            activeFragmentInternet();
        }
    }

    @Override
    public void networkUnavailable() {
        // Clears the flag so the next networkAvailable refreshes the fragments.
        isConnected = false;
        desactiveFragmentInternet();
    }
/**
 * Handles local broadcasts while the activity is resumed. It starts a fetch of the given video and
 * shows a snackbar whose action opens it.
 */
BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle b = intent.getExtras();

                // Broadcasts with no extras are ignored.
                if (b != null) {
                    String idVideo = b.getString("idVideo");
                    String alert = b.getString("message");
                    b.getString("tag");
                    // Clears the last video, so a tap before this fetch ends cannot open the
                    // earlier one.
                    noteVideo = null;
                    obtainVideo(idVideo);
                    // Anchored to the drawer layout and showing the message extra.
                    Snackbar snackbar = Snackbar.make(drawerLayout, alert, Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(getResources().getColor(R.color.background_darkblue));
                    snackbar.setAction("Ver video", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads noteVideo when the action is tapped. If the fetch has not
                            // finished yet, this finds null, which shows the warning.
                            if (noteVideo != null) {
                                Intent playerIntent = new Intent(MainActivity.this, PlayerVideoActivity.class);
                                playerIntent.putExtra("noteVideo", noteVideo);
                                playerIntent.putExtra("notificationToastSection", true);
                                playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(playerIntent);
                            } else {
                                Warning.launcWarning("Aviso", "No se ha obtenido el video", getSupportFragmentManager());
                            }
                        }
                    });
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.background_blue));
                    // snackbar_text is the support library's id for the snackbar's message view.
                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.background_white));
                    snackbar.show();
                }
            }
        });
    }
};
}
