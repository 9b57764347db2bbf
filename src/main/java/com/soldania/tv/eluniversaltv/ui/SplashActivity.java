/*
 * Shows an animated splash screen while it decides whether to open the main screen, a video's
 * detail screen or a player, and loads the shared catalog those screens use. handleIntent runs
 * from both onCreate and onNewIntent. A view link to the site starts a title search, an id extra
 * starts a lookup by id, and anything else schedules a delayed launch. Every lookup path first
 * downloads the catalog (advertising list plus keyed menu, preroll and livestream entries) into
 * the application object and then chains a second request. Each failure shows a warning and falls
 * back to the main screen. The plain path downloads the catalog only when online and may show an
 * interstitial before the main screen.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Preroll;
import com.soldania.tv.eluniversaltv.model.Section;
import com.soldania.tv.eluniversaltv.service.ReproductorService;
import com.soldania.tv.eluniversaltv.util.SystemUiHider;
import com.soldania.tv.eluniversaltv.utils.AdvertisingSections;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.GoogleAnalyticsUniversalTV;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tormevik.adrianlesniak.library.LoaderView;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

public class SplashActivity extends AppCompatActivity
{
    /**
     * Extra key that handleIntent reads for the video id; an intent whose extras lack it takes the
     * plain delayed-launch path.
     */
    public static final String PARAM_ID_VIDEO = "idVideo";
    public static final String PARAM_ACTION_NOTA = "NotaAction";
    public static final String PARAM_ACTION_PLAYER = "PlayerAction";
    /**
     * Screen name sent as the label of the analytics event fired when the interstitial opens.
     */
    public static final String NAME_SPLASH = "SPLASH";

    private static final boolean AUTO_HIDE = true;
    /**
     * Milliseconds the system UI stays visible after it appears or after a touch, before
     * mHideRunnable hides it again.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Milliseconds between a call to mostrarActividaPrincipal and the network check that starts
     * the catalog download; the splash animations keep running during this wait.
     */
    private static final int DELAY_LAUNCH_ACTIVITY = 3000;

    private static final boolean TOGGLE_ON_CLICK = true;
    /**
     * When the hider hides, both the navigation bar and the status bar go away.
     */
    private static final int HIDER_FLAGS = SystemUiHider.FLAG_HIDE_NAVIGATION | SystemUiHider.FLAG_FULLSCREEN;
    private SystemUiHider mSystemUiHider;

    /**
     * Set once in onCreate from the application; forceOrientation reads it to pick landscape or
     * portrait, and obtainNoteVideoAction reads it to pick the main screen or the player.
     */
    private boolean isTablet = false;
    /**
     * Holds the most recently started request; each obtain method overwrites it when it starts, so
     * during a chained lookup it points at the second request.
     */
    private AsyncPetition obtainPetition = null;

    /**
     * One handler carries both the auto-hide runnable and the delayed launch runnable, so one
     * removeCallbacksAndMessages call in onDestroy cancels both.
     */
    Handler mHideHandler = new Handler();

    private Intent playerIntent = null;
    private ReproductorService reproductorService = null;
    private boolean musicBound = false;

    private ImageView sphereImageView = null;
    private ImageView logoImageView = null;

    private Advertising advertising = null;
    private PublisherInterstitialAd publisherInterstitialAd = null;
    private PublisherAdRequest adRequest = null;

    private Intent abrirPrincipal = null;
    private LoaderView loadingImageLoader = null;

    private LiveStream liveStream = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the splash layout draw underneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_splash);

        // Must be read before forceOrientation below, which branches on it; the cast requires the
        // application object to be a SoldaNiaApplication.
        isTablet = ((SoldaNiaApplication) getApplicationContext()).isTablet();

        // Force orientation.
        forceOrientation();

        final View contentView = findViewById(R.id.fullscreen_content);

        // Imagenes
        sphereImageView = (ImageView) findViewById(R.id.sphereImageView);
        logoImageView = (ImageView) findViewById(R.id.logoImageView);
        loadingImageLoader = (LoaderView) findViewById(R.id.loadingImageLoader);

        // The image fields must be bound before this call, because the animation listeners use
        // them as the chain runs from sphere to logo to loader.
        iniciarAnimacion();

        // Set up an instance of SystemUiHider to control the system UI for
        // this activity.
        mSystemUiHider = SystemUiHider.getInstance(this, contentView, HIDER_FLAGS);
        // setup has to run before the listener is set and before any hide or toggle call reaches
        // the hider.
        mSystemUiHider.setup();
        mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener()
        {
            int mControlsHeight;
            int mShortAnimTime;

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            public void onVisibilityChange(boolean visible)
            {
                if (visible && AUTO_HIDE)
                {
                    // Each time the system UI reappears, the 3000 ms countdown to hide it
                    // restarts.
                    delayedHide(AUTO_HIDE_DELAY_MILLIS);
                }
            }
        });

        // Set up the user interaction to manually show or hide the system UI.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (TOGGLE_ON_CLICK)
                {
                    // A tap on the content shows the system UI if hidden and hides it if shown.
                    mSystemUiHider.toggle();
                }
            }
        });

        // The launch intent goes through the same routing as intents delivered later, so a cold
        // start and a re-delivered intent are handled alike.
        onNewIntent(getIntent());
    }

    /**
     * Este método ajusta la orientación de la pantalla
     */
    private void forceOrientation()
    {
        if (isTablet)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The configuration change may carry a new orientation, so the fixed orientation for the
        // device class is requested again.
        forceOrientation();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(100);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Without setIntent, getIntent still returns the launch intent; the new intent is only
        // routed, not stored.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            // A view link with data is followed whether or not it carries extras.
            if (extras != null || Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null)
            {
                String action = intent.getAction();
                String data = intent.getDataString();
                // A view link with data takes precedence over the id extras; of those links, only
                // ones whose text contains the site host start a lookup, and any other opens the
                // main screen.
                if (Intent.ACTION_VIEW.equals(action) && data != null)
                {
                    if (data.contains("www.eluniversaltv.com.mx"))
                    {
                        obtainVideoSearch(data);
                    }
                    else
                    {
                        mostrarActividaPrincipal();
                    }
                }
                else
                {
                    // Reached only when extras are non-null, because a view link with data always
                    // takes the branch above.
                    String idNote = extras.getString(PARAM_ID_VIDEO);
                    boolean actionNota = extras.getBoolean(PARAM_ACTION_NOTA);
                    boolean actionPlayer = extras.getBoolean(PARAM_ACTION_PLAYER);

                    // With no id there is nothing to look up, so the splash waits, fetches the
                    // catalog and opens the main screen.
                    if (idNote == null)
                    {
                        mostrarActividaPrincipal();
                    }
                    else
                    {
                        // Only the action "player" goes to obtainVideo; "detalles" and any other
                        // action open details. For example, action "player" with idVideo "123"
                        // downloads the catalog, looks up video 123, then opens the player on a
                        // phone or the main screen on a tablet.
                        if (action.equals("detalles"))
                        {
                            obtainDetailVideo(new NoteVideo(idNote));
                        }
                        else if (action.equals("player"))
                        {
                            obtainVideo(new NoteVideo(idNote));
                        }
                        else
                        {
                            obtainDetailVideo(new NoteVideo(idNote));
                        }
                    }
                }
            }
            else
            {
                // Neither extras nor a view link with data, so the plain delayed launch runs.
                mostrarActividaPrincipal();
            }
        }
        else
        {
            mostrarActividaPrincipal();
        }
    }

    private void iniciarAnimacion()
    {
        // Animaciones
        final Animation animationSphere = AnimationUtils.loadAnimation(this, R.anim.sphere_anim);
        final Animation animationLogo = AnimationUtils.loadAnimation(this, R.anim.logo_anim);
        // The listener is attached right after start; it still receives onAnimationStart, because
        // an animation begins on the next frame rather than inside startAnimation.
        sphereImageView.startAnimation(animationSphere);
        animationSphere.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The sphere becomes visible only when its animation actually starts.
                sphereImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The logo animation starts only once the sphere's finishes.
                logoImageView.startAnimation(animationLogo);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        animationLogo.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                logoImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The loader appears last, after the logo has finished animating in.
                loadingImageLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis)
    {
        // Removing first keeps at most one hide pending; repeated calls move the hide later
        // instead of stacking several.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    Runnable mHideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Hides with HIDER_FLAGS applied, so both the navigation bar and the status bar are
            // hidden.
            mSystemUiHider.hide();
        }
    };

    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI. This is to prevent the jarring behavior of controls going away
     * while interacting with activity UI.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if (AUTO_HIDE)
            {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            // Returning false leaves the touch unconsumed, so the touched view still handles it
            // normally.
            return false;
        }
    };

    /**
     * The delayed launch is posted on mHideHandler. delayedHide removes only its own runnable, and
     * onDestroy removes both, so a splash left during the delay opens nothing.
     */
    private void mostrarActividaPrincipal()
    {
        // mostrarSplash builds a new runnable on each call, so two calls here would schedule two
        // separate launches.
        mHideHandler.postDelayed(mostrarSplash(), DELAY_LAUNCH_ACTIVITY);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A null token removes every pending callback and message on the handler, whatever
        // runnable posted it.
        mHideHandler.removeCallbacksAndMessages(null);
    }

    private void abrirActivityPrincipal()
    {
        abrirPrincipal = new Intent(this, MainActivity.class);

        // Clearing the task takes effect together with a new task.
        abrirPrincipal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With CLEAR_TOP and SINGLE_TOP, an instance of MainActivity already at the top receives
        // the intent through onNewIntent rather than being created again.
        abrirPrincipal.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        abrirPrincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Finishing the splash keeps it off the back stack, so Back from the main screen never
        // returns here.
        finish();
        startActivity(abrirPrincipal);
    }

    private void showAdvertising()
    {
        // Reads the entry for the main section from the advertising list that obtainInformation
        // stored on the application.
        advertising = (( SoldaNiaApplication ) getApplication()).obtainAdvertisingForSection(AdvertisingSections.MAIN);

        try
        {
            // A missing or inactive entry skips the ad and moves straight on to the main screen.
            if (advertising != null && advertising.isActive())
            {
                publisherInterstitialAd = new PublisherInterstitialAd(this);
                // The ad unit comes from the downloaded entry, so the server decides which unit
                // loads here.
                publisherInterstitialAd.setAdUnitId(advertising.getAd_unit_id());
                publisherInterstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // After a successful load the interstitial shows; closing it is what leads
                        // to the main screen, through onAdClosed.
                        if (publisherInterstitialAd.isLoaded())
                        {
                            publisherInterstitialAd.show();
                        }
                        else
                        {
                            Toast.makeText(SplashActivity.this, "Error en la publicidad", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdClosed()
                    {
                        // The main screen opens only after the user dismisses the interstitial.
                        abrirActivityPrincipal();
                    }

                    @Override
                    public void onAdFailedToLoad(int error)
                    {
                        super.onAdFailedToLoad(error);
                        // A load failure still moves on, so an ad that does not arrive never holds
                        // the splash.
                        abrirActivityPrincipal();
                    }

                    @Override
                    public void onAdOpened()
                    {
                        super.onAdOpened();

                        // Records that the user opened the interstitial shown on the main section,
                        // labelled with the splash screen name.
                        GoogleAnalyticsUniversalTV.sendEvent(
                                SplashActivity.this,
                                "Publicidad",
                                "Banner",
                                "Selecciono un evento publicitario de la secci\u00f3n:  " + AdvertisingSections.MAIN.getName(),
                                NAME_SPLASH
                        );
                    }
                });

                // Default request, built with no extra targeting.
                adRequest = new PublisherAdRequest.Builder().build();
                publisherInterstitialAd.loadAd(adRequest);
            }
            else
            {
                abrirActivityPrincipal();
            }
        }
        catch (Exception ex)
        {
            // Any exception while creating, configuring or loading the ad falls back to the main
            // screen.
            abrirActivityPrincipal();
        }
    }

    /**
     * Este metodo manda a llamar la descarga de los servicios si hay
     * conexión, si no abre la actividad principal
     */
    private Runnable mostrarSplash()
    {
        // The runnable runs on the main thread through mHideHandler once DELAY_LAUNCH_ACTIVITY has
        // elapsed.
        return new Runnable()
        {
            public void run()
            {
                try
                {

                    // When offline, the main screen opens with whatever catalog data the
                    // application already holds.
                    if (CheckNetworkConnection.isConnectionAvailable(getBaseContext()))
                    {
                        obtainInformation();
                    }
                    else
                    {
                        abrirActivityPrincipal();
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions are printed and swallowed here, so this path opens no screen on
                    // its own.
                    ex.printStackTrace();
                }

            }
        };
    }

    private void obtainInformation()
    {
        // The catalog request is identical in all four catalog methods: entity NONE, a 5000
        // connection time and a device-class tag.
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        if (((SoldaNiaApplication) getApplication()).isTablet())
        {
            // The tag is chosen from the same application tablet flag that the isTablet field
            // copies.
            petition.setTag("tablet");
        }
        else
        {
            petition.setTag("smartphone");
        }

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                // The superclass handling runs before the reply is read.
                super.onPostExecute(data);

                if (data != null)
                {
                    // The top-level reply is parsed with the Advertising model set below, so data
                    // is the ad list; the other entries come from obtainObjectForKey with their
                    // own models.
                    List<Advertising> advertisings = ( List<Advertising> ) data;

                    // An empty or missing list leaves any previously stored advertising list in
                    // place.
                    if (advertisings != null && !advertisings.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setAdvertisings(advertisings);
                    }

                    // The "menu" entry of the same reply is parsed as Section objects and stored
                    // only when non-empty.
                    List<Section> sections = ( List<Section> ) obtainObjectForKey("menu", new Section());
                    if (sections != null && !sections.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setSections(sections);
                    }

                    // The "preroll" entry is parsed the same way with the Preroll model.
                    List<Preroll> prerolls = ( List<Preroll> ) obtainObjectForKey("preroll", new Preroll());
                    if (prerolls != null && !prerolls.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setPrerolls(prerolls);
                    }

                    // This local shadows the liveStream field; the field itself is never assigned,
                    // and the stream goes only to the application.
                    LiveStream liveStream = ( LiveStream ) obtainObjectForKey("livestream", new LiveStream());
                    if (liveStream != null)
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setLiveStream(liveStream);
                    }

                    // Moves on to the interstitial only when the application holds an advertising
                    // list, whether from this reply or stored earlier; otherwise it opens the main
                    // screen.
                    if (( ( SoldaNiaApplication ) getApplication() ).getAdvertisings() != null)
                    {
                        showAdvertising();
                    }
                    else
                    {
                        abrirActivityPrincipal();
                    }
                }
                else
                {
                    // No data from the catalog request: the user sees a warning and the main
                    // screen still opens.
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        // The model object sets the class the reply is parsed into, here a list of Advertising.
        obtainPetition.setModel(new Advertising());
        obtainPetition.setServer(new Server("http://push.soldania.com.mx", "/app-el-universal-tv/rankings/web/ws-datos/json"));
        obtainPetition.setReload(false);
        // The reply is handled in the onPostExecute override above; nothing after this line waits
        // for it.
        obtainPetition.execute(petition);
    }

    /**
     * Same catalog download and storage as obtainInformation, but a successful reply chains to the
     * id lookup for details, with no interstitial.
     */
    private void obtainDetailVideo(final NoteVideo noteVideo)
    {
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        if (((SoldaNiaApplication) getApplication()).isTablet())
        {
            petition.setTag("tablet");
        }
        else
        {
            petition.setTag("smartphone");
        }

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                super.onPostExecute(data);

                if (data != null)
                {
                    List<Advertising> advertisings = ( List<Advertising> ) data;

                    if (advertisings != null && !advertisings.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setAdvertisings(advertisings);
                    }

                    List<Section> sections = ( List<Section> ) obtainObjectForKey("menu", new Section());
                    if (sections != null && !sections.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setSections(sections);
                    }

                    List<Preroll> prerolls = ( List<Preroll> ) obtainObjectForKey("preroll", new Preroll());
                    if (prerolls != null && !prerolls.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setPrerolls(prerolls);
                    }

                    LiveStream liveStream = ( LiveStream ) obtainObjectForKey("livestream", new LiveStream());
                    if (liveStream != null)
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setLiveStream(liveStream);
                    }

                    // Continues with the video lookup whether or not the individual catalog
                    // entries were present.
                    obtainNoteVideo(noteVideo);
                }
                else
                {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        obtainPetition.setModel(new Advertising());
        obtainPetition.setServer(new Server("http://push.soldania.com.mx", "/app-el-universal-tv/rankings/web/ws-datos/json"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    private void obtainNoteVideo(final NoteVideo noteVideo)
    {
        // The FRIENDLY request carries the video id through addParamFriendly to the video endpoint
        // set below.
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        petition.addParamFriendly(noteVideo.getId());

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                super.onPostExecute(data);

                if (data != null)
                {
                    List<NoteVideo> noteVideos = (List<NoteVideo>) data;
                    // Only the first video in the reply is used; an empty list counts as a
                    // failure.
                    if (noteVideos.size() != 0)
                    {
                        NoteVideo noteVideoAux = noteVideos.get(0);
                        if (noteVideoAux != null)
                        {
                            // The detail screen opens as if playback had just started at time 0,
                            // marked as coming from a notification section.
                            Intent detailIntent = new Intent(SplashActivity.this, DetailActivity.class);
                            detailIntent.putExtra("noteVideo", noteVideoAux);
                            detailIntent.putExtra("timeVideo", 0);
                            detailIntent.putExtra("pausedPlayer", false);
                            detailIntent.putExtra("stopedPlayer", false);
                            detailIntent.putExtra("playingPlayer", true);

                            detailIntent.putExtra("notificationSection", true);

                            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // RESULT_OK is set before finishing, for any caller that started the
                            // splash for a result.
                            setResult(RESULT_OK);

                            startActivity(detailIntent);
                            finish();
                        }
                        else
                        {
                            Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                            abrirActivityPrincipal();
                        }
                    }
                    else
                    {
                        Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                        abrirActivityPrincipal();
                    }
                }
                else
                {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        // The reply is parsed into a list of NoteVideo, which the callback above reads.
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.soldania.com.mx", "/v1/video/eluniversaltv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    /**
     * Same catalog download as obtainDetailVideo, but a successful reply chains to
     * obtainNoteVideoAction, which opens playback instead of details.
     */
    private void obtainVideo(final NoteVideo noteVideo)
    {
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        if (((SoldaNiaApplication) getApplication()).isTablet())
        {
            petition.setTag("tablet");
        }
        else
        {
            petition.setTag("smartphone");
        }

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                super.onPostExecute(data);

                if (data != null)
                {
                    List<Advertising> advertisings = ( List<Advertising> ) data;

                    if (advertisings != null && !advertisings.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setAdvertisings(advertisings);
                    }

                    List<Section> sections = ( List<Section> ) obtainObjectForKey("menu", new Section());
                    if (sections != null && !sections.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setSections(sections);
                    }

                    List<Preroll> prerolls = ( List<Preroll> ) obtainObjectForKey("preroll", new Preroll());
                    if (prerolls != null && !prerolls.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setPrerolls(prerolls);
                    }

                    LiveStream liveStream = ( LiveStream ) obtainObjectForKey("livestream", new LiveStream());
                    if (liveStream != null)
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setLiveStream(liveStream);
                    }

                    // Moves on to the id lookup whose result opens either the main screen or the
                    // player.
                    obtainNoteVideoAction(noteVideo);
                }
                else
                {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        obtainPetition.setModel(new Advertising());
        obtainPetition.setServer(new Server("http://push.soldania.com.mx", "/app-el-universal-tv/rankings/web/ws-datos/json"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    private void obtainNoteVideoAction(final NoteVideo noteVideo)
    {
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        petition.addParamFriendly(noteVideo.getId());

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                super.onPostExecute(data);

                if (data != null)
                {
                    List<NoteVideo> noteVideos = (List<NoteVideo>) data;
                    if (noteVideos.size() != 0)
                    {
                        NoteVideo noteVideoAux = noteVideos.get(0);
                        if (noteVideoAux != null)
                        {
                            // Tablets hand the video to the main screen; phones open the player
                            // screen directly.
                            if (isTablet)
                            {
                                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                mainIntent.putExtra("noteVideo", noteVideoAux);
                                mainIntent.putExtra("notificationSection", true);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                setResult(RESULT_OK);
                                startActivity(mainIntent);
                                finish();
                            }
                            else
                            {
                                // This local shadows the playerIntent field, which stays
                                // unchanged.
                                Intent playerIntent = new Intent(SplashActivity.this, PlayerVideoActivity.class);
                                playerIntent.putExtra("noteVideo", noteVideoAux);
                                playerIntent.putExtra("notificationSection", true);
                                playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                setResult(RESULT_OK);
                                startActivity(playerIntent);
                                finish();
                            }
                        }
                        else
                        {
                            Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                            abrirActivityPrincipal();
                        }
                    }
                    else
                    {
                        Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                        abrirActivityPrincipal();
                    }
                }
                else
                {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.soldania.com.mx", "/v1/video/eluniversaltv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    /**
     * Same catalog download first; a successful reply chains to a title search built from the last
     * path segment of the link.
     */
    private void obtainVideoSearch(String urlData)
    {
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        if ( ( (SoldaNiaApplication) getApplication() ).isTablet())
        {
            petition.setTag("tablet");
        }
        else
        {
            petition.setTag("smartphone");
        }

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                super.onPostExecute(data);

                if (data != null)
                {
                    List<Advertising> advertisings = ( List<Advertising> ) data;

                    if (advertisings != null && !advertisings.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setAdvertisings(advertisings);
                    }

                    List<Section> sections = ( List<Section> ) obtainObjectForKey("menu", new Section());
                    if (sections != null && !sections.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setSections(sections);
                    }

                    List<Preroll> prerolls = ( List<Preroll> ) obtainObjectForKey("preroll", new Preroll());
                    if (prerolls != null && !prerolls.isEmpty())
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setPrerolls(prerolls);
                    }

                    LiveStream liveStream = ( LiveStream ) obtainObjectForKey("livestream", new LiveStream());
                    if (liveStream != null)
                    {
                        ( ( SoldaNiaApplication ) getApplication() ).setLiveStream(liveStream);
                    }

                    Uri urlUri = Uri.parse(urlData);
                    // The last path segment becomes the search title: a link path "/a/b/mi-video"
                    // gives "mi-video", and a link with no path gives null.
                    String titulo = urlUri.getLastPathSegment();

                    // A null title means the link cannot be searched, so a warning is shown and
                    // the main screen opens.
                    if (titulo != null )
                    {
                        obtainNoteVideoSearch(titulo);
                    }
                    else
                    {
                        Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                        abrirActivityPrincipal();
                    }
                }
                else
                {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        obtainPetition.setModel(new Advertising());
        obtainPetition.setServer(new Server("http://push.soldania.com.mx", "/app-el-universal-tv/rankings/web/ws-datos/json"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    private void obtainNoteVideoSearch(String titulo)
    {
        // The finder endpoint is called with a POST carrying the title as the "title" parameter.
        Petition petition = new Petition(Entity.POST);
        petition.setTimeConnection(5000);
        petition.addParam("title", titulo);

        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object data)
            {
                super.onPostExecute(data);

                if (data != null)
                {
                    List<NoteVideo> noteVideos = (List<NoteVideo>) data;
                    if (noteVideos.size() != 0)
                    {
                        // Only the first match is used, even if the search returns several videos.
                        NoteVideo noteVideo = noteVideos.get(0);
                        if (noteVideo != null)
                        {
                            // Opens the detail screen with the same extras as the id-based detail
                            // path, so both entry routes reach the same state.
                            Intent detailIntent = new Intent(SplashActivity.this, DetailActivity.class);
                            detailIntent.putExtra("noteVideo", noteVideo);
                            detailIntent.putExtra("timeVideo", 0);
                            detailIntent.putExtra("pausedPlayer", false);
                            detailIntent.putExtra("stopedPlayer", false);
                            detailIntent.putExtra("playingPlayer", true);
                            detailIntent.putExtra("notificationSection", true);
                            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            setResult(RESULT_OK);
                            startActivity(detailIntent);
                            finish();
                        }
                        else
                        {
                            Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                            abrirActivityPrincipal();
                        }
                    }
                    else
                    {
                        Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                        abrirActivityPrincipal();
                    }
                }
                else
                {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getSupportFragmentManager());
                    abrirActivityPrincipal();
                }
            }
        };

        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.soldania.com.mx", "/v1/finder/video/by-title"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
}
