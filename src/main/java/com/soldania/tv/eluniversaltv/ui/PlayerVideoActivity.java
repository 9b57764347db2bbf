/*
 * Plays one NoteVideo, taken from the "noteVideo" intent extra, full screen through a
 * VideoPlayerController, with a preroll ad first when the video's section has one and the video
 * allows ads. A 100 ms self-reposting runnable keeps the seek bar and time labels in step with
 * playback and stores the position in the "TIME_SAVED" preferences. The lifecycle callbacks, the
 * network receiver and the play/pause button read that position back to pause and resume. The
 * paused/stoped/played flags and tiempoPausado are shared by those paths and by launchDetailVideo,
 * which passes them to DetailActivity. On tablets a side panel adds title, description, share and
 * a rating bar that posts to a web service; on phones a toolbar and menu take that role. The
 * controller must exist before loadVideo, which is why onCreate builds it last.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Preroll;
import com.soldania.tv.eluniversaltv.model.Ranking;
import com.soldania.tv.eluniversaltv.player.VideoPlayerController;
import com.soldania.tv.eluniversaltv.player.VideoPlayerWithAdPlayback;
import com.soldania.tv.eluniversaltv.receiver.NetworkStateReceiver;
import com.soldania.tv.eluniversaltv.util.SystemUiHider;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.ComscoreUniversalTV;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.soldania.tv.eluniversaltv.utils.FormatTime;
import com.soldania.tv.eluniversaltv.utils.GoogleAnalyticsUniversalTV;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.soldania.tv.eluniversaltv.widget.CancelToast;
import com.soldania.tv.eluniversaltv.widget.ConfirmToast;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Implements NetworkStateReceiverListener so the receiver registered in onCreate and onResume can
 * call networkAvailable and networkUnavailable to pause and resume playback.
 */
public class PlayerVideoActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Intent extra keys read with getBoolean in onCreate, so a missing extra counts as false;
     * together with "sectionPlayer" they decide where Up and Back lead.
     */
    public static final String ARG_BUSQUEDA = "busquedaSection";
    public static final String ARG_NOTIFICATION = "notificationSection";
    public static final String ARG_NOTIFICATION_TOAST = "notificationToastSection";
    public static final String ARG_RELATIONED_SECTION = "relacionadoSeccion";
    public static final String ARG_DETAIL = "detailSection";

    /**
     * Bit flags ORed together and handed to SystemUiHider.getInstance, so hiding removes both the
     * navigation bar and the status bar.
     */
    private static final int HIDER_FLAGS = SystemUiHider.FLAG_HIDE_NAVIGATION | SystemUiHider.FLAG_FULLSCREEN;
    /**
     * Screen name sent to both analytics helpers in onCreate; NAME_REPRODUCTOR below is only the
     * label of the ranking event.
     */
    private static final String NAME_PLAYER = "Reproductor";
    private static final String NAME_REPRODUCTOR = "Reproductor Tablet";

    private SystemUiHider mSystemUiHider;

    private boolean busqueda = false;
    private boolean notificationSection = false;

    private ProgressWheel loadingProgressWheelPlayer = null;
    private ImageButton playpauseImageButton = null;
    private ImageButton shareReproductorImageButton = null;
    private ImageButton action_close_bar = null;
    private ImageButton showDetailReproductorImageButton = null;
    private TextView titleNoteReproductorTextView = null;
    private TextView descriptionNoteReproductorTextView = null;
    private RelativeLayout reproductorActionBar = null;
    private RelativeLayout containerReproductorTablet = null;
    private SeekBar progressSeekBar = null;
    private RatingBar rankingBarReproductor = null;
    private TextView tiempoInicialTextView = null;
    private TextView tiempoFinalTextView = null;

    private boolean argAllowAds = false;

    private OnPlayerTouchListener onPlayerTouchListener = null;
    private GestureDetector gestureDetector = null;
    private Toolbar toolbar = null;
    private LinearLayout controlsPlayer = null;

    /**
     * Position of the current progress tick; the runnable either reads it live from the controller
     * or takes it from tiempoPausado.
     */
    private long tiempoInicial = 0;
    private long tiempoFinal = 0;
    /**
     * Content duration, read again on every tick so the range check and the remaining-time label
     * follow the controller.
     */
    private long tiempoTotal = 0;
    /**
     * Long copy of the stored position, used only by onStop for the analytics pause call.
     */
    private long tiempoPausadoComscore = 0;
    /**
     * Position carried across a pause, a stop or a trip to DetailActivity. The next progress tick
     * shows it once and zeroes it. launchDetailVideo sends it as "timeVideo". It is int because
     * the controller's positions are int, so onStop casts the stored long.
     */
    protected int tiempoPausado = 0;
    private boolean detailSection = false;

    /**
     * Created during field initialisation on the UI thread, so posted ticks run there;
     * removeCallbacks on it is how the seek bar polling is cancelled.
     */
    private Handler progressSeekBarHandler = new Handler();
    /**
     * Set by onPause. It tells the progress runnable to show tiempoPausado and tells
     * updateReproductor to reset the icon. onResume, onStop and updateReproductor clear it.
     */
    private boolean activityPaused = false;
    private ShareActionProvider compartir = null;

    //Recibe el cambio de estado de red
    private NetworkStateReceiver networkStateReceiver = null;

    //Status del player
    private boolean paused = false;
    /**
     * stoped, paused and played are set together so that at most one is true. stopedSeekBar marks
     * a stop caused by dragging the seek bar to the end, so the next play press restarts through
     * resumeContentAds instead of playContent.
     */
    private boolean stoped = false;
    private boolean played = false;
    private boolean stopedSeekBar = false;

    //Controla la seccion en la que se esta parando, si es en la seccion de videos o nto
    private boolean sectionPlayer = false;

    //Control de ranking
    private boolean ranked = false;

    //Control para notifications
    private boolean notificationToastSection = false;

    //Control para cuando se viene de un relacionado
    private boolean relationedSection = false;

    //Control del ciclo de vida de la activity
    private boolean activityStoped = false;

    //Control para la pausa del player
    private boolean isPausedUser = false;

    //Control para el estado de la red
    private boolean isConnected = false;

    //Preroll que se obtendra
    private Preroll preroll = null;

    //Controla si el dispositivo es un tablet
    private boolean isTablet = false;

    //Elemenetos del UI para Tablet
    private View containerPlayer = null;

    /**
     * Per-video lock file: the key is the video id and true means this device already rated it, so
     * the rating bar is made read-only.
     */
    private SharedPreferences rankingsPrefs = null;
    private Ranking ranking = null;
    /**
     * Holds the most recent request; rankingTask and obtainRanking each overwrite it with a new
     * AsyncPetition.
     */
    private AsyncPetition obtainPetition = null;

    //Modelo de video
    private NoteVideo noteVideo = null;

    //Controles del video
    private VideoPlayerController videoPlayerController = null;
    private VideoPlayerWithAdPlayback videoPlayerWithAdPlayback = null;

    /**
     * mPrefs is the "TIME_SAVED" file. Its "CURRENT_TIME" entry gets the content position on every
     * progress tick. It is cleared in onCreate, in onDestroy and before launching the detail
     * screen, so a stale position never carries into another video.
     */
    private SharedPreferences mPrefs = null;
    private String KEY_PREFERENCES = "TIME_SAVED";
    private String KEY_PREFERENCES_TIME = "CURRENT_TIME";

    /**
     * Controller callbacks for the end of content, the start of content and playback errors,
     * registered in loadVideo.
     */
    private VideoPlayerWithAdPlayback.OnContentCompleteListener onContentCompleteListener =
            new VideoPlayerWithAdPlayback.OnContentCompleteListener() {

        @Override
        public void onContentComplete() {
            // Stops the analytics session at the full duration. A related video just closes, back
            // to whatever opened it. Any other video goes to the detail screen with isComplete
            // true, so the detail gets the stopped state and position 0.
            ComscoreUniversalTV.stopVideoComscore(noteVideo.getDuration());
            if(relationedSection)
                finish();
            else
                launchDetailVideo(true);
        }

        @Override
        public void onContentPlay() {
            // Reports the play to analytics from position 0 each time the controller signals that
            // content started.
            ComscoreUniversalTV.playVideoComscore(0);
            //Si es tablet espera un segundo antes de actualizar el reproductor
            if(isTablet){
                // On tablets the wheel is hidden here and updateReproductor waits 1000 ms, posted
                // to a new Handler on the calling thread's looper; phones update at once.
                if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateReproductor();
                    }
                }, 1000);   //1 seconds
            }else
                updateReproductor();
        }

        @Override
        public void onContentError() {
            // Chooses the warning text: no connection gets the Internet message, and any other
            // failure gets the generic playback error.
            if(!CheckNetworkConnection.isConnectionAvailable(getBaseContext())){
                Warning.launcWarning("Conexión a Internet","No se encontro una conexión a Internet",getSupportFragmentManager());
            }else{
                Warning.launcWarning("Aviso","Ocurrio un error al reproducir el video",getSupportFragmentManager());
            }
        }
    };

    //Clic para mostrar el detalle del video que se esta reproduciendo
    private View.OnClickListener showDetailReproductorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // false because the user chose to leave; launchDetailVideo then derives the player
            // state from the controller.
            launchDetailVideo(false);
        }
    };

    //Clic en el boton del playpaw del player para reanudar o detener el video
    private View.OnClickListener playPauseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reproducirPausar();
        }
    };

    //Clic para cerrar el reproductor
    private View.OnClickListener cerrarReproductorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close is ignored while an ad plays, the same rule onBackPressed applies.
            if(!videoPlayerController.isAdsPlaying())
                finish();
        }
    };

    //Clic para compartir el video
    private View.OnClickListener compartirVideoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Wraps the text intent from shareNoteVideo in a system chooser titled "Compartir
            // con...".
            startActivity(Intent.createChooser(shareNoteVideo(), "Compartir con..."));
        }
    };

    //OnChangeBar del ranking
    private RatingBar.OnRatingBarChangeListener rankingBarChangeListener = new RatingBar.OnRatingBarChangeListener(){
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Only user changes post a rating. setRating calls made after server responses reach
            // this listener with fromUser false, so they do not send the value back.
            if(fromUser)
                launchRanking(noteVideo.getId(),rating);
        }
    };

    //Listener del SeekBar para poder cambiar la posicion del video mientra se esta reproduciendo
    private SeekBar.OnSeekBarChangeListener progressSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
           // Dragging exactly to the duration counts as reaching the end: content stops, the state
           // becomes stopped, and updateSlideProgress then disables the controls but leaves the
           // play button on. Otherwise a seek is applied only while isPlayingContent reports true;
           // drags at other times change just the bar.
           if(fromUser){
               if(progress == videoPlayerController.getDurationContent()) {
                   stoped = true;
                   paused = false;
                   played = false;
                   stopedSeekBar = true;
                   videoPlayerController.stopContent();
                   updateSlideProgress();
               }else if(videoPlayerController.isPlayingContent()){
                   videoPlayerController.forwardContent(progress);
                   updateSlideProgress();
               }
           }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting and ending a drag both call updateSlideProgress, which, while content
            // plays, sets the bar maximum and posts another tick 100 ms later.
            updateSlideProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            updateSlideProgress();
        }
    };

    //Runnable para activar el seekBar
    private Runnable enabledSeekBarRunnable = new Runnable() {
        // The next four runnables wrap the enable/disable helpers so they can be passed to
        // runOnUiThread from callbacks that may not run on the UI thread.
        @Override
        public void run() {
            enabledSeekBar();
        }
    };

    //Runnable para desactivar el seekBar
    private Runnable disabledSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            disabledSeekBar();
        }
    };

    //Runable para activar el controlPlayer y poder cambiar la posicion del video
    private Runnable enabledControlsPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            enabledControlsPlayer();
        }
    };

    //Runable para desactivar el controlPlayer y poder cambiar la posicion del video
    private Runnable disabledControlsPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            disabledControlsPlayer();
        }
    };

    //Autohide del reproductor
    private Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            // Posted 3000 ms after a single tap shows the controls. On tablets it hides the panel,
            // the play button and the seek bar. On phones it hides them only when both the
            // controls and the action bar are showing, and then also hides the system UI if it is
            // visible.
            if(((SoldaNiaApplication)getApplication()).isTablet()) {
                if (isReproductorActionBarVisible()) {
                    hideReproductorActionBar();
                    playpauseImageButton.setVisibility(View.GONE);
                    playpauseImageButton.setEnabled(false);
                    progressSeekBar.setEnabled(false);
                }
            }else{
                if ((controlsPlayer.getVisibility() == View.VISIBLE) && getSupportActionBar().isShowing()) {
                    getSupportActionBar().hide();
                    controlsPlayer.setVisibility(View.GONE);
                    playpauseImageButton.setVisibility(View.GONE);
                    playpauseImageButton.setEnabled(false);
                    progressSeekBar.setEnabled(false);
                }
                if (mSystemUiHider.isVisible()) {
                    mSystemUiHider.hide();
                }
            }
        }
    };

    //Runnable para actualizar el seekBar mientras se esta reproduciendo el video
    private Runnable updateSlideProgressRunnable = new Runnable() {
        @Override
        public void run() {

            //Si se cerro el activity en background
            if(!activityPaused && tiempoPausado == 0)
                tiempoInicial = videoPlayerController.getCurrentPositionContent();
            else {
                tiempoInicial = tiempoPausado;
                tiempoPausado =  0;
            }

            // Polling continues only while the position is above 0, below the duration and content
            // is not paused; only that branch reposts, so any other outcome ends the chain.
            tiempoTotal = videoPlayerController.getDurationContent();
            if(tiempoInicial != 0 && tiempoInicial < tiempoTotal && !videoPlayerController.isPausedContent()) {
                tiempoInicialTextView.setText(FormatTime.formatearTiempoDuracion(tiempoInicial));
                // The right label shows FormatTime.obtainTimeFinal of the position and the
                // duration, so both labels change on every tick.
                tiempoFinalTextView.setText(FormatTime.formatearTiempoDuracion(FormatTime.obtainTimeFinal(tiempoInicial, tiempoTotal)));

                progressSeekBar.setProgress(videoPlayerController.getCurrentPositionContent());

                // Each tick commits the position synchronously. onStop and the play button read it
                // back, which is how playback resumes at the last shown point.
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putLong(KEY_PREFERENCES_TIME, videoPlayerController.getCurrentPositionContent());
                editor.commit();

                progressSeekBarHandler.postDelayed(this, 100);
            }else if(tiempoInicial == 0 || videoPlayerController.isStopedContent()){
                tiempoPausado = 0;
                tiempoInicialTextView.setText("00:00");
                tiempoFinalTextView.setText("00:00");
                progressSeekBar.setProgress(0);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the fullscreen flag is set before setContentView, the preferences
        // are cleared before any tick can write to them, and the controller is built last, just
        // before loadVideo needs it.
        super.onCreate(savedInstanceState);

        isTablet = ((SoldaNiaApplication)getApplication()).isTablet();

        // Set the window to fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player_video);

        mPrefs = getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE);
        // Wipes any position left by an earlier run so the first ticks and play presses do not
        // seek to it.
        mPrefs.edit().clear().commit();

        // Only the phone layout has a toolbar. It starts hidden with an empty title and an Up
        // arrow, and a single tap shows it. Tablets use the panel instead.
        if(!isTablet) {
            toolbar = (Toolbar) findViewById(R.id.toolbarViewPlayer);
            setSupportActionBar(toolbar);
            getSupportActionBar().hide();
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Obtenemos el estado de la red
        networkStateReceiver = new NetworkStateReceiver();
        // The activity listens to connectivity broadcasts for its whole life; onResume registers
        // the same receiver again and onDestroy unregisters it.
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        GoogleAnalyticsUniversalTV.sendScreen(this, NAME_PLAYER);

        ComscoreUniversalTV.sendScreenComsCore(NAME_PLAYER);

        //Obtenemos la nota a mostrar
        noteVideo = (NoteVideo) getIntent().getExtras().getSerializable("noteVideo");

        //Obtiene los datos del video para comscore
        if(noteVideo !=  null)
            ComscoreUniversalTV.setVideoComscore(noteVideo);

        //Obtiene si se deben mostrar ads
        argAllowAds = noteVideo.getAllow_ads();

        //Argumentos para la busqueda
        busqueda = getIntent().getExtras().getBoolean(ARG_BUSQUEDA);

        //Argumento para obtener el tiempo cuando se reanuda la activity
        tiempoPausado = getIntent().getExtras().getInt("timeVideo");

        //Argummento para saber from donde se llama el reproductor
        sectionPlayer = getIntent().getExtras().getBoolean("sectionPlayer");

        //Argummento para saber from donde se llama la notificacion
        notificationSection = getIntent().getExtras().getBoolean(ARG_NOTIFICATION);

        //Argummento para saber si se llama desde la notificationToastSection
        notificationToastSection = getIntent().getExtras().getBoolean(ARG_NOTIFICATION_TOAST);

        //Argumento para saber si se viene desde el detalle y este debe comportarse como pleno
        detailSection = getIntent().getExtras().getBoolean(ARG_DETAIL);

        //Argumento para saber si se viene desde un video relacionado
        relationedSection = getIntent().getExtras().getBoolean(ARG_RELATIONED_SECTION);

        //Obtiene el loadingProgressWheel
        loadingProgressWheelPlayer = (ProgressWheel) findViewById(R.id.loadingProgressWheelPlayer);

        /*Defining Player Components*/
        final View contentView = findViewById(R.id.fullscreen_content);
        // containerPlayer and contentView are the same view, and SystemUiHider is attached to it
        // below.
        containerPlayer = contentView;
        controlsPlayer = (LinearLayout) findViewById(R.id.containerControlPlayer);
        playpauseImageButton = (ImageButton) findViewById(R.id.playpauseImageButton);
        videoPlayerWithAdPlayback = (VideoPlayerWithAdPlayback) findViewById(R.id.videoPlayerWithAdPlayback);
        progressSeekBar = (SeekBar) findViewById(R.id.progressSeekBar);
        tiempoInicialTextView = (TextView) findViewById(R.id.tiempoInicialTextView);
        tiempoFinalTextView = (TextView) findViewById(R.id.tiempoFinalTextView);

        /*Defining listener io components*/
        playpauseImageButton.setOnClickListener(playPauseOnClickListener);

        onPlayerTouchListener = new OnPlayerTouchListener();
        gestureDetector = new GestureDetector(this, onPlayerTouchListener);
        gestureDetector.setOnDoubleTapListener(onPlayerTouchListener);
        // The wheel shows and both controls stay disabled until the content-play callback enables
        // them through updateReproductor.
        loadingProgressWheelPlayer.setVisibility(View.VISIBLE);
        progressSeekBar.setEnabled(false);
        playpauseImageButton.setEnabled(false);

        /*Defining Component for Tablet*/
        if(((SoldaNiaApplication)getApplication()).isTablet()){
            rankingsPrefs = getSharedPreferences("RankingsUniversalTV", MODE_PRIVATE);
            action_close_bar = (ImageButton) findViewById(R.id.action_close_bar);
            shareReproductorImageButton = (ImageButton) findViewById(R.id.shareReproductorImageButton);
            titleNoteReproductorTextView = (TextView) findViewById(R.id.titleNoteReproductorTextView);
            Typeface typefaceTitle = Typeface.createFromAsset(getAssets(), Fonts.DUPLICATE_IONIC_BOLD.getName());
            titleNoteReproductorTextView.setTypeface(typefaceTitle);
            descriptionNoteReproductorTextView = (TextView) findViewById(R.id.descriptionNoteReproductorTextView);
            Typeface typefaceDescription = Typeface.createFromAsset(getAssets(), Fonts.ROBOTO_REGULAR.getName());
            descriptionNoteReproductorTextView.setTypeface(typefaceDescription);
            showDetailReproductorImageButton = (ImageButton) findViewById(R.id.showDetailReproductorImageButton);
            rankingBarReproductor = (RatingBar) findViewById(R.id.rankingBarReproductor);

            containerReproductorTablet = (RelativeLayout) findViewById(R.id.containerReproductorTablet);
            reproductorActionBar = (RelativeLayout) findViewById(R.id.reproductorActionBar);
            action_close_bar.setOnClickListener(cerrarReproductorOnClickListener);
            showDetailVideoReproductor();
        }

        // A related video starts with its controls visible, and on tablets the detail button is
        // hidden, matching the completion callback that simply finishes for related videos.
        if(relationedSection) {
            controlsPlayer.setVisibility(View.VISIBLE);
            if(isTablet)
                showDetailReproductorImageButton.setVisibility(View.GONE);
        }

        // Phones hide the system UI at once, and onPostCreate hides it again 100 ms later; tablets
        // keep it visible.
        mSystemUiHider = SystemUiHider.getInstance(this, contentView, HIDER_FLAGS);
        mSystemUiHider.setup();
        if(!((SoldaNiaApplication)getApplication()).isTablet()) {
            mSystemUiHider.hide();
        }

        progressSeekBar.setOnSeekBarChangeListener(progressSeekBarChangeListener);

        //Init VideoPlayerController
        VideoPlayerController.Logger logger = new VideoPlayerController.Logger() {

            @Override
            public void log(String message) {
                Log.i("ImaExample", message);
            }

        };
        // The controller gets the video view, the language code "es" and a logger that writes to
        // Log.i; loadVideo then gives it the content URL and any ad tag.
        videoPlayerController = new VideoPlayerController(this, videoPlayerWithAdPlayback, "es", logger);

        loadVideo();
    }

    @Override
    protected void onResume() {
        // Registers the receiver again on every resume.
        if(networkStateReceiver != null)
            this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        if (videoPlayerController != null) {
            // The stopped check comes first because onStop clears activityPaused. After a stop,
            // only ads resume by themselves; content stays paused with the play icon shown until
            // the user taps. After a mere pause, the saved position is restored and whichever of
            // ads or content was active plays again.
            if(activityStoped){
                activityStoped = false;
                if (videoPlayerController.isAdsPlaying() || videoPlayerController.isAdPausing())
                    videoPlayerController.playAds();
                else
                    playpauseImageButton.setImageResource(R.mipmap.play);
            }else if(activityPaused){
                activityPaused = false;
                videoPlayerController.restorePosition();
                if (videoPlayerController != null) {
                    if (videoPlayerController.isAdsPlaying())
                        videoPlayerController.playAds();
                    else if(videoPlayerController.isPlayingContent())
                        videoPlayerController.playContent();
                }
            }
        }

        super.onResume();

        //Comscore onInit Activity
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        // Saves the position and pauses whichever of ads or content is playing. The flag makes the
        // next tick show tiempoPausado and makes updateReproductor switch the icon back to pause.
        activityPaused = true;
        if (videoPlayerController != null) {
            videoPlayerController.savePosition();
            if (videoPlayerController.isAdsPlaying())
                videoPlayerController.pauseAds();
            else if(videoPlayerController.isPlayingContent())
                videoPlayerController.pauseContent();
        }
        super.onPause();

        //Comscore onExit Activity
        comScore.onExitForeground();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        if(!((SoldaNiaApplication)getApplication()).isTablet()){
            delayedHide(100);
        }

    }

    @Override
    protected void onStop() {
        // Marks a full stop so onResume takes the stop path. The last stored position goes into
        // tiempoPausado, and analytics is told of a pause unless content already stopped or the
        // user paused it, since reproducirPausar already reported that pause.
        activityStoped = true;
        activityPaused = false;
        if (videoPlayerController != null) {
            videoPlayerController.savePosition();
            if(mPrefs != null){
                tiempoPausado = (int) mPrefs.getLong(KEY_PREFERENCES_TIME, 0);
                tiempoPausadoComscore = mPrefs.getLong(KEY_PREFERENCES_TIME, 0);
                if(!videoPlayerController.isStopedContent() && !isPausedUser)
                    ComscoreUniversalTV.pauseVideoComscore(tiempoPausadoComscore);
            }
            if (videoPlayerController.isAdsPlaying())
                videoPlayerController.pauseAds();
            else if(videoPlayerController.isPlayingContent())
                videoPlayerController.pauseContent();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        //Desregistramos el Broadcast Receiver
        this.unregisterReceiver(networkStateReceiver);

        // Clears the stored position so a later launch of this screen starts clean.
        getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE).edit().clear().commit();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The phone menu hosts a ShareActionProvider fed by shareNoteVideo. When the user picks a
        // target, the last dot-separated segment of its package name becomes the analytics label;
        // for example, "com.example.chat" gives "chat".
        if(!((SoldaNiaApplication)getApplication()).isTablet()) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_player_video, menu);

            MenuItem shareItem = menu.findItem(R.id.action_share_player);
            compartir = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
            compartir.setShareIntent(shareNoteVideo());
            compartir.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                    String[] nameAppArray = intent.getComponent().getPackageName().split("\\.");
                    String nameApp = nameAppArray[nameAppArray.length-1];
                    GoogleAnalyticsUniversalTV.sendEvent(PlayerVideoActivity.this,"Reproductor de video","Compartir","Compartió un video a tráves de la aplicación: "+nameApp, "Reproductor");
                    ComscoreUniversalTV.sendEventComsCore("Reproductor de video","Compartir","Compartió un video a tráves de la aplicación: "+nameApp);
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = false;
        if(!((SoldaNiaApplication)getApplication()).isTablet()) {
            // Up checks the flags in a fixed order and the first true one wins: sectionPlayer and
            // notificationToastSection go up the task, detail and search just finish, notification
            // opens MainActivity, and anything else goes to the detail screen. relationedSection
            // is not consulted here, so a related video reaches launchDetailVideo.
            switch (item.getItemId()) {
                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    if (sectionPlayer)
                        NavUtils.navigateUpFromSameTask(this);
                    else if (detailSection)
                        finish();
                    else if (busqueda)
                        finish();
                    else if (notificationSection) {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    } else if(notificationToastSection)
                        NavUtils.navigateUpFromSameTask(this);
                    else
                        launchDetailVideo(false);
                    response = true;
                    break;
                default:
                    response = super.onOptionsItemSelected(item);
            }
        }else
            response = super.onOptionsItemSelected(item);

        return response;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while an ad plays. Tablets always finish. Phones follow the same order
        // as Up, except that a related video finishes before the final detail fallback.
        if(((SoldaNiaApplication)getApplication()).isTablet()) {
            if (!videoPlayerController.isAdsPlaying())
                finish();
        }else{
            //Si los anuncios no se estan reproduciendo
            if (!videoPlayerController.isAdsPlaying()) {
                if (sectionPlayer)
                    NavUtils.navigateUpFromSameTask(this);
                else if (detailSection)
                    finish();
                else if (busqueda)
                    finish();
                else if (notificationSection) {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                } else if(notificationToastSection)
                    NavUtils.navigateUpFromSameTask(this);
                else if (relationedSection)
                    finish();
                else
                    launchDetailVideo(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture detector first, which drives the show/hide logic in
        // OnPlayerTouchListener.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     *  Carga de video y su contenido
     */
    private void loadVideo(){
        try{
            // With a connection, the preroll is looked up by the name of the video's section. Ads
            // are requested only when a preroll exists and the video allows ads; otherwise
            // resumeContentAds starts the content directly. Without a connection, or if any step
            // throws, the wheel is hidden and a warning dialog is shown.
            if(CheckNetworkConnection.isConnectionAvailable(getBaseContext())) {
                isConnected = true;
                videoPlayerController.setProgressWheel(loadingProgressWheelPlayer);
                //Obtiene el preroll por seccion para poder reproducirlo
                preroll =  ((SoldaNiaApplication)getApplication()).obtainPrerollForSection(((SoldaNiaApplication)getApplication()).obtainSectionName(noteVideo.getSeccion()));
                //Listener para cuando el video haya terminado de reproducirse
                videoPlayerController.setOnCompleteListener(onContentCompleteListener);

                //Agregos el video ha reproducir
                videoPlayerController.setContentVideo(noteVideo.getUrlPathFilename());
                if(preroll != null && argAllowAds) {
                    videoPlayerController.setAdTagUrl(preroll.getUrl());
                    videoPlayerController.requestAndPlayAds();
                } else
                    videoPlayerController.resumeContentAds();
                //Oculta el loadingProgressWheelPlayer
                if (loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
            }else{
                if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
                Warning.launcWarning("Conexión a Internet", "No es posible conectarse a Internet", getSupportFragmentManager());
            }
        }catch(Exception e){
            if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                loadingProgressWheelPlayer.setVisibility(View.GONE);
            Warning.launcWarning("Reproducción de video","No es posible reproducir el video, verifica tu conexión a Internet", getSupportFragmentManager());
        }
    }

    /**
     *  Muestra el detalle las acciones realizadas
     */
    public void showDetailVideoReproductor() {
        // Called only from the tablet branch of onCreate, because it uses views assigned there. It
        // fills the panel from noteVideo and wires its buttons.
        containerReproductorTablet.setVisibility(View.VISIBLE);

        if (noteVideo != null) {

            titleNoteReproductorTextView.setText(noteVideo.getTitle());
            descriptionNoteReproductorTextView.setText(noteVideo.getDescription());

            shareReproductorImageButton.setOnClickListener(compartirVideoOnClickListener);

            showDetailReproductorImageButton.setOnClickListener(showDetailReproductorOnClickListener);

            if(rankingsPrefs != null)
                ranked =  rankingsPrefs.getBoolean(noteVideo.getId(), false);

            // A rated video gets a touch listener that returns true, which consumes every touch so
            // the bar cannot change. An unrated one drops that listener and gets the change
            // listener that posts the rating.
            if (ranked) {
                rankingBarReproductor.setClickable(false);
                rankingBarReproductor.setPressed(false);
                rankingBarReproductor.setOnClickListener(null);
                rankingBarReproductor.setOnTouchListener( new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }else {
                rankingBarReproductor.setClickable(true);
                rankingBarReproductor.setPressed(true);
                rankingBarReproductor.setOnTouchListener(null);
                rankingBarReproductor.setOnRatingBarChangeListener(rankingBarChangeListener);
            }

            // Either way, the current ranking is fetched and shown on the bar when the response
            // arrives.
            launchObtaingRanking(noteVideo);
        }
    }

    /**
     *  Lanza el detalle del video con el estado actual del reproductor
     */
    private void launchDetailVideo(boolean isComplete){

        // The first matching case decides the state. Content playing and not stopped gives played
        // with the live position, for example 12000. Paused with no saved position gives paused
        // and the live position. Stopped with a saved position gives stopped and 0. Still playing
        // gives played. Otherwise isComplete gives stopped and 0. If nothing matches, the flags
        // and tiempoPausado keep their values.
        if (videoPlayerController.isPlayingContent() && !videoPlayerController.isStopedContent()){
            paused = false;
            stoped = false;
            played = true;
            tiempoPausado = videoPlayerController.getCurrentPositionContent();
        }else if (videoPlayerController.isPausedContent() && tiempoPausado == 0){
            paused = true;
            stoped = false;
            played = false;
            tiempoPausado = videoPlayerController.getCurrentPositionContent();
        }else if(videoPlayerController.isStopedContent() && tiempoPausado != 0){
            paused = false;
            stoped = true;
            played = false;
            tiempoPausado = 0;
        }else if (videoPlayerController.isPlayingContent()){
            paused = false;
            stoped = false;
            played = true;
            tiempoPausado = videoPlayerController.getCurrentPositionContent();
        }else if(isComplete){
            paused = false;
            stoped = true;
            played = false;
            tiempoPausado = 0;
        }

        // The stored position is cleared because it now travels in the "timeVideo" extra.
        getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE).edit().clear().commit();

        Intent detailIntent = new Intent(this, DetailActivity.class);
        detailIntent.putExtra("noteVideo", noteVideo);
        detailIntent.putExtra("timeVideo", tiempoPausado);
        detailIntent.putExtra("pausedPlayer",paused);
        detailIntent.putExtra("stopedPlayer",stoped);
        detailIntent.putExtra("playingPlayer",played);
        // CLEAR_TOP removes activities above an existing DetailActivity in the task, and finish
        // closes this player after the detail starts.
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK);
        startActivity(detailIntent);

        finish();
    }

    /**
     *  Obtiene el Intent para para poder compartir la noticias
     *  @return Intent Regresa el intent para compartir
     */
    private Intent shareNoteVideo(){
        String titulo = noteVideo.getTitle();

        String url_video = noteVideo.getUrl_video();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Shares plain text made of the title in quotes, a dash and the video URL; a title Hola
        // with URL u gives "Hola" in quotes, then " - u".
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\""+titulo+"\" - " + url_video);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     *  Guarda en el storage que ya se ranqueo la note y evitar el poder ranquearla de nuevo
     */
    private void guardarRanking(String idVideo){

        // Stores true under the video id, the same key showDetailVideoReproductor reads to lock
        // the bar on later openings.
        rankingsPrefs = getSharedPreferences("RankingsUniversalTV", MODE_PRIVATE);
        SharedPreferences.Editor rankingEditor = rankingsPrefs.edit();
        rankingEditor.putBoolean(idVideo, true);
        rankingEditor.commit();
    }

    /**
     * Envia el ranking de la nota
     */
    private void launchRanking(String idVideo, Float ranking){
        // Passes the rating straight to rankingTask, which sends it and updates the bar from the
        // reply.
        rankingTask(idVideo, ranking);
    }

    /**
     * obtaing ranking de la note cuando se abre el detalle
     */
    private void launchObtaingRanking(NoteVideo noteVideo){
        //Obtiene el ranking del video seleccionado
        obtainRanking(noteVideo.getId());
    }

    /**
     *  Metodo que muestra el ActionBar del reproductor
     */
    private void showReproductorActionBar(){
        // Shows the tablet panel, meaning the close button and the controls row;
        // isReproductorActionBarVisible tests only the controls row.
        action_close_bar.setVisibility(View.VISIBLE);
        controlsPlayer.setVisibility(View.VISIBLE);
    }

    /**
     *  Metodo que oculta el ActionBar del reproductor
     */
    private void hideReproductorActionBar(){
        action_close_bar.setVisibility(View.GONE);
        controlsPlayer.setVisibility(View.GONE);
    }


    /**
     *  Actualiza el reproductor dependiendo del estado del video
     */
    private void updateReproductor(){
        // activityPaused means a return from the background, so only the icon and the controls are
        // reset. Playing content restarts the progress polling. Paused content is moved to
        // tiempoPausado and played. Any other state stops the content, zeroes the saved position
        // and disables the controls.
        if(videoPlayerController != null) {
            if (activityPaused) {
                activityPaused = false;
                playpauseImageButton.setImageResource(R.mipmap.pause);
                runOnUiThread(enabledControlsPlayerRunnable);
            }else if( videoPlayerController.isPlayingContent()){
                runOnUiThread(enabledControlsPlayerRunnable);
                updateSlideProgress();
            }else if(videoPlayerController.isPausedContent()){
                videoPlayerController.forwardContent(tiempoPausado);
                videoPlayerController.playContent();
                runOnUiThread(enabledControlsPlayerRunnable);
            }else{
                videoPlayerController.stopContent();
                tiempoPausado = 0;
                runOnUiThread(disabledControlsPlayerRunnable);
            }
        }
    }

    /**
     * Activa el seekBar
     */
    private void enabledSeekBar(){
        progressSeekBar.setEnabled(true);
    }

    /**
     * Desactiva el seekBar
     */
    private void disabledSeekBar(){
        // Disabling the seek bar also cancels pending progress ticks, so a disabled bar never
        // keeps updating.
        progressSeekBarHandler.removeCallbacks(updateSlideProgressRunnable);
        progressSeekBar.setEnabled(false);
    }

    /**
     * Activa los controles
     */
    private void enabledControlsPlayer(){
        // Enables input on both controls; visibility is left to the tap, fling and auto-hide
        // handlers.
        progressSeekBar.setEnabled(true);
        playpauseImageButton.setEnabled(true);
    }

    /**
     * Desactiva los controles
     */
    private void disabledControlsPlayer(){
        // Like disabledSeekBar, but also turns off the play/pause button.
        progressSeekBarHandler.removeCallbacks(updateSlideProgressRunnable);
        progressSeekBar.setEnabled(false);
        playpauseImageButton.setEnabled(false);
    }

    /**
     * Reproduce o pausa el video
     */
    private void reproducirPausar(){
        // The first branch runs while isPlayingContent is true: paused content resumes, otherwise
        // it pauses and records the position for analytics. The second branch runs when content is
        // not active: after a seek to the end it restarts through resumeContentAds, after a pause
        // it plays, and in any other case it plays and seeks to the stored position.
        SharedPreferences sharedPref = getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE);

        if(videoPlayerController!= null) {
            if(videoPlayerController.isPlayingContent()){
                if (videoPlayerController.isPausedContent()) {
                    paused = false;
                    stoped = false;
                    played = true;
                    isPausedUser = false;
                    videoPlayerController.playContent();
                    playpauseImageButton.setImageResource(R.mipmap.pause);
                    runOnUiThread(enabledSeekBarRunnable);
                    updateSlideProgress();
                }else{
                    played = false;
                    paused = true;
                    stoped = false;
                    isPausedUser = true;
                    // The pause position is reported to analytics before pausing, and the seek bar
                    // is disabled with its ticks cancelled, so the bar freezes at that point.
                    tiempoPausado = videoPlayerController.getCurrentPositionContent();
                    ComscoreUniversalTV.pauseVideoComscore(tiempoPausado);
                    videoPlayerController.pauseContent();
                    playpauseImageButton.setImageResource(R.mipmap.play);
                    runOnUiThread(disabledSeekBarRunnable);
                    updateSlideProgress();
                }
            }else {
                if(stopedSeekBar) {
                    stopedSeekBar = false;
                    videoPlayerController.resumeContentAds();
                    runOnUiThread(enabledSeekBarRunnable);
                    playpauseImageButton.setImageResource(R.mipmap.pause);
                    updateSlideProgress();
                }else if(paused) {
                    paused = false;
                    stoped = false;
                    played = true;
                    isPausedUser = false;
                    tiempoPausado = 0;
                    if(sharedPref != null){
                        // Resumes analytics at the last stored tick position rather than the
                        // controller's live value.
                        long cTime = sharedPref.getLong(KEY_PREFERENCES_TIME, 0);
                        ComscoreUniversalTV.resumeVideoComscore(cTime);
                    }
                    //Reanuda el video pausado
                    videoPlayerController.playContent();
                    playpauseImageButton.setImageResource(R.mipmap.pause);
                    runOnUiThread(enabledSeekBarRunnable);
                    updateSlideProgress();
                }else {
                    paused = false;
                    stoped = false;
                    played = true;
                    isPausedUser = false;
                    // Resumes at the stored tick position: with 45000 stored it calls playContent
                    // then forwardContent(45000); with 0 it plays without seeking.
                    long cTime = sharedPref.getLong(KEY_PREFERENCES_TIME, 0);
                    videoPlayerController.playContent();
                    if(cTime!=0) videoPlayerController.forwardContent((int) cTime);
                    ComscoreUniversalTV.resumeVideoComscore(cTime);
                    playpauseImageButton.setImageResource(R.mipmap.pause);
                    runOnUiThread(enabledSeekBarRunnable);
                    updateSlideProgress();
                }
            }
        }
    }

    /**
     * Metodo que actualiza el progreso del SeekBar
     */
    private void updateSlideProgress(){
        // Stopped content disables both controls, cancels ticks and zeroes the saved position,
        // then enables the play button again so the user can restart. Playing content sets the bar
        // maximum to the duration and posts the first tick 100 ms later. Otherwise nothing
        // changes.
        if(videoPlayerController.isStopedContent()){
            stoped = true;
            paused = false;
            played = false;
            disabledControlsPlayer();
            disabledSeekBar();
            tiempoPausado = 0;
            playpauseImageButton.setImageResource(R.mipmap.play);
            playpauseImageButton.setEnabled(true);
            progressSeekBarHandler.removeCallbacks(updateSlideProgressRunnable);
        }else if(videoPlayerController.isPlayingContent()){
            progressSeekBar.setMax(videoPlayerController.getDurationContent());
            progressSeekBarHandler.postDelayed(updateSlideProgressRunnable, 100);
        }
    }

    /**
     * Determine if the ActionBar or control are visible on the VideoView.
     * @return boolean True if the ActionBAr or controls are visible.
     */
    private boolean isReproductorActionBarVisible() {
        // Only the controls row is checked; showReproductorActionBar and hideReproductorActionBar
        // always change it together with the close button.
        return  controlsPlayer.getVisibility() == View.VISIBLE;
    }

    /**
     * Handler and runnable for the delayed system UI hide requested by onPostCreate on phones.
     */
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    /**
     * Runs the hide system UI runnable after a delay (in milliseconds).
     * @param delayMillis Number of millis to wait to run hide runnable.
     */
    private void delayedHide(int delayMillis) {
        // Any earlier pending hide is removed first, so repeated calls leave exactly one hide,
        // delayMillis from the latest call.
        mHideHandler.removeCallbacks(mHideRunnable); // Ignore previous post calls.
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * Es llamado cuando se esta conectado a una red
     */
    @Override
    public void networkAvailable() {
        // Acts only on a change from disconnected to connected. A paused ad resumes. Content that
        // is paused but not stopped reports its position to analytics, plays, and has its controls
        // refreshed through updateReproductor.
        if(!isConnected){
            isConnected = true;
            if (videoPlayerController != null) {
                if(videoPlayerController.isAdPausing())
                    videoPlayerController.playAds();
                else if(videoPlayerController.isPausedContent() && !videoPlayerController.isStopedContent()) {
                    ComscoreUniversalTV.resumeVideoComscore(videoPlayerController.getCurrentPositionContent());
                    videoPlayerController.playContent();
                    updateReproductor();
                }
            }
        }
    }

    /**
     * Es llamado cuando no se tiene conexion a la red
     */
    @Override
    public void networkUnavailable() {
        // Pauses whichever of ads or content is playing and records the content position, then
        // marks the activity disconnected so the next networkAvailable resumes it.
        if (videoPlayerController != null) {
            if(videoPlayerController.isAdsPlaying())
                videoPlayerController.pauseAds();
            else if(videoPlayerController.isPlayingContent()){
                tiempoPausado = videoPlayerController.getCurrentPositionContent();
                ComscoreUniversalTV.pauseVideoComscore(tiempoPausado);
                videoPlayerController.pauseContent();
            }
        }

        isConnected = false;
    }

    /**
     * Autoclase gesture listener para el manejo de los eventos que
     * sean necesarios.
     */
    private class OnPlayerTouchListener implements  GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

        /* ************************************************* Metodos de OnGestureListener y OnDoubleTabListener*****************************************************/
        /**
         * Metodo para obtener el movimiento vertical y mostrar u ocultar los controles.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling is judged only by the vertical direction from start to end. Dragging
            // downward shows the controls: the tablet panel, or on phones the window leaves
            // fullscreen and the system UI shows. Dragging upward restores fullscreen and hides
            // the panel, or toggles the system UI on phones.
            if (e1.getY() < e2.getY()) {
                if(((SoldaNiaApplication)getApplication()).isTablet())
                    showReproductorActionBar();
                else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    mSystemUiHider.show();
                }
            }

            if (e1.getY() > e2.getY()) {
                if(((SoldaNiaApplication)getApplication()).isTablet())
                    hideReproductorActionBar();
                else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mSystemUiHider.toggle();
                }
            }
            return true;
        }

        /**
         * Metodo que obtiene el evento single Tap que se haga en la pantalla
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Each single tap forces the fullscreen flag and then toggles the controls. Showing
            // them enables input, restarts progress polling unless paused, and posts autoHide for
            // 3000 ms later on the video view. Hiding them disables input and removes that pending
            // autoHide.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(((SoldaNiaApplication)getApplication()).isTablet()){
                if (isReproductorActionBarVisible()) {
                    hideReproductorActionBar();
                    playpauseImageButton.setVisibility(View.GONE);
                    playpauseImageButton.setEnabled(false);
                    progressSeekBar.setEnabled(false);
                    videoPlayerWithAdPlayback.removeCallbacks(autoHide);
                }
                else {
                    showReproductorActionBar();
                    playpauseImageButton.setVisibility(View.VISIBLE);
                    playpauseImageButton.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                    if(!paused)
                        updateSlideProgress();
                    videoPlayerWithAdPlayback.postDelayed(autoHide, 3000);
                }
            }
            else {
                if (getSupportActionBar().isShowing()) {
                    getSupportActionBar().hide();
                    controlsPlayer.setVisibility(View.GONE);
                    playpauseImageButton.setVisibility(View.GONE);
                    playpauseImageButton.setEnabled(false);
                    progressSeekBar.setEnabled(false);
                    videoPlayerWithAdPlayback.removeCallbacks(autoHide);
                }
                else{
                    getSupportActionBar().show();
                    controlsPlayer.setVisibility(View.VISIBLE);
                    playpauseImageButton.setVisibility(View.VISIBLE);
                    playpauseImageButton.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                    if(!paused)
                        updateSlideProgress();
                    videoPlayerWithAdPlayback.postDelayed(autoHide, 3000);
                }
            }
            return true;
        }

        /**
         * Metodo que obtine el evento double tap
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps and the remaining gesture callbacks return false, so only flings and
            // confirmed single taps are treated as handled.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) { return false;}
        @Override
        public void onShowPress(MotionEvent e) {}
        @Override
        public boolean onSingleTapUp(MotionEvent e) { return false; }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) { return false; }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {}
    }

    /**
     * Posts VideoId and Ranking with a 5000 connection timeout. A reply with code 1 updates the
     * model and the bar, stores the lock, locks the bar, logs analytics and shows a confirmation
     * toast. Any other code shows a failure toast. A null reply shows a warning dialog.
     */
    private void rankingTask(String idVideo, Float ranking){
        Petition petition = new Petition(Entity.POST);
        petition.setTimeConnection(5000);

        petition.addParam("VideoId", idVideo);
        petition.addParam("Ranking", ranking);

        this.obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // A reply arriving means the network is up, so the flag is set; a later
                // networkAvailable call then finds it already true.
                isConnected = true;
                if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
                if (obj != null) {
                    Ranking ranking = (Ranking) obj;
                    if(ranking.getCode() == 1) {
                        noteVideo.setRanking(""+ranking.getRanking());
                        rankingBarReproductor.setRating(ranking.getRanking());
                        guardarRanking(noteVideo.getId());

                        rankingBarReproductor.setClickable(false);
                        rankingBarReproductor.setPressed(false);
                        rankingBarReproductor.setOnClickListener(null);
                        rankingBarReproductor.setOnTouchListener( new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });

                        GoogleAnalyticsUniversalTV.sendEvent(PlayerVideoActivity.this,"Ranking","Rankeo","Rankeo un video", NAME_REPRODUCTOR);
                        ComscoreUniversalTV.sendEventComsCore("Ranking","Rankeo","Rankeo un video");
                        new ConfirmToast(getApplicationContext(), Toast.LENGTH_LONG).show("El ranking ha sido guardado");
                    }else
                        new CancelToast(getApplicationContext(), Toast.LENGTH_LONG).show("El ranking no ha sido guardado");
                } else{
                    Warning.launcWarning("Aviso","Ha ocurrido un error al obtener la información", getSupportFragmentManager());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Flips the wheel's visibility: shown if it was gone, hidden if it was visible.
                if(loadingProgressWheelPlayer.getVisibility() == View.GONE)
                    loadingProgressWheelPlayer.setVisibility(View.VISIBLE);
                else
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
            }
        };
        this.obtainPetition.setModel(new Ranking());
        // The rating is sent to the host configured here; obtainRanking reads from another path on
        // the same host.
        this.obtainPetition.setServer(new Server("http://push.video-news.example", "/app-video-tv/rankings/web/ws-rankings/rank-video"));
        this.obtainPetition.setReload(false);
        this.obtainPetition.execute(petition);
    }

    /**
     * Posts VideoId only. A reply with code 1 copies the server ranking into noteVideo, any other
     * code sets "0", and the bar then shows noteVideo's value. A null reply shows a warning
     * dialog.
     */
    private void obtainRanking(String idVideo) {

        Petition petition = new Petition(Entity.POST);
        petition.setTimeConnection(5000);

        petition.addParam("VideoId", idVideo);

        this.obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                isConnected = true;
                if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);

                if (obj != null) {
                    Ranking ranking = (Ranking) obj;

                    if(ranking.getCode() == 1)
                        noteVideo.setRanking(""+ranking.getRanking());
                    else
                        noteVideo.setRanking("0");
                    rankingBarReproductor.setRating(noteVideo.getRanking());
                } else {
                    Warning.launcWarning("Aviso","Ha ocurrido un error al obtener la información", getSupportFragmentManager());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Same wheel toggle as in rankingTask, and onCancelled below hides the wheel if it
                // is still showing.
                if(loadingProgressWheelPlayer.getVisibility() == View.GONE)
                    loadingProgressWheelPlayer.setVisibility(View.VISIBLE);
                else
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if(loadingProgressWheelPlayer.getVisibility() == View.VISIBLE)
                    loadingProgressWheelPlayer.setVisibility(View.GONE);
            }
        };
        this.obtainPetition.setModel(new Ranking());
        this.obtainPetition.setServer(new Server("http://push.video-news.example", "/app-video-tv/rankings/web/ws-rankings/ranking-video"));
        this.obtainPetition.setReload(false);
        this.obtainPetition.execute(petition);
    }
}
