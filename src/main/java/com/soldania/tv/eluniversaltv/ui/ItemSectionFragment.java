/*
 * Shows one news video as a page: a thumbnail that opens the player, plus the title, description,
 * duration, date, section name in the section's color, an optional page counter, and a rating bar
 * that posts the user's rating. The factory methods pack the video, section and total into
 * arguments that onCreate reads, and onCreateView binds every view before calling showDetail,
 * which fills them. On phones a second, expanded panel (the Aux views) mirrors the first and is
 * slid up or down by buttons or vertical flings, with detailShowing tracking it. On tablets those
 * controls are hidden and a comments fragment and share button appear instead. Ratings already
 * sent are remembered per video id in private shared preferences, and the rating bars are locked
 * once a video is rated.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Ranking;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ItemSectionFragment extends Fragment {

    /**
     * Argument keys. ARG_NOTEVIDEO is also the extra key used when opening the player and comments
     * screens.
     */
    protected static final String ARG_NOTEVIDEO = "noteVideo";
    protected static final String ARG_SECTION = "section";
    /**
     * Only the three-argument factory stores this key; when it is absent getInt returns 0, which
     * hides the page counter.
     */
    protected static final String ARG_TOTAL = "total";
    /**
     * Fades each image URI in the first time it is shown, shared across every page through a
     * static list.
     */
    private ImageLoadingListener imageListener;

    /*
    - 1. Noticia que viene de la seccion
    - 2. Seccion en la que se muestra la noticia
    - 3. Indica si el fragmento en mostrando el detail aux
    - 4. Imagen loader para descargar las imagenes del servicio
    - 5. Opciones de configuración para las imagenes
    * */
    private NoteVideo noteVideo = null;
    private String section = null;
    /**
     * Set to true by slideToTop and to false by slideToBottom; setDetailShowing changes only this
     * flag and moves no panel.
     */
    private boolean detailShowing = false;
    /**
     * The library's process-wide loader, so its configuration and caches are shared with every
     * other screen that uses it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions = null;

    /*
    - 6. Contenedor del detalle de la noticia
    - 7. Contenedor de la imagen
    - 8. Contenedor del detalle expandido
    - 9. Imagen en miniatura de la noticia
    - 10. Botón para expandir el detail
    - 11. Botón para colapsar el detail
    - 12. Barra de raking de la noticia
    - 13. Texto de la duración de la noticia
    - 14. Texto de la fecha en que se publico la noticia
    - 15. Texto del titulo de la noticia
    - 16. Texto descripcion de la noticia
    * */

    private View containerDetail = null;
    private View containerThumbnailSection = null;
    /**
     * Expanded panel used only on phones; the fling handlers check whether it is VISIBLE or GONE
     * to decide whether to slide it.
     */
    private View containerDetailAux = null;
    /**
     * An ImageButton so that tapping the thumbnail can open the player.
     */
    private ImageButton thumbnailNoteSectionImageView = null;
    private ImageButton expandImageButton = null;
    private ImageButton collapseImageButon = null;
    private RatingBar rankingBarSection = null;
    private TextView durationTextView = null;
    private TextView dateNoteSectionTextView = null;
    private TextView titleNoteSectionTextview = null;
    private TextView descriptionNoteSectionTextView = null;
    /**
     * The Aux views mirror the collapsed panel's views and are filled by showDetailAux.
     */
    private RatingBar rankingBarSectionAux = null;
    private TextView durationNoteTextViewAux = null;

    /*
    - 17. Texto fecha de la noticia aux
    - 18. Texto titulo de la noticia aux
    - 19. Texto descripcion de la noticia aux
    - 20. Otros textos del layout
    * */
    private TextView dateNoteSectionTextViewAux = null;
    private TextView titleNoteSectionTextviewAux = null;
    private TextView descriptionNoteSectionTextViewAux = null;
    private TextView titleSectionDetailTextView = null;
    private TextView titleSectionDetailTextViewAux = null;
    private TextView paginaTextView = null;
    private ImageView imageShare = null;

    /*
    - 21. Indicador de carga mientras se guarda el ranking
    - 22. Compartir noticia
    - 23. Shared preferences para guardar los rankings ya hechos
    - 24. Objeto GestureDetector para el detail preview
    - 25. Objeto On Touch para el detail preview
    * */
    private ProgressWheel rankingProgressWheel = null;
    /**
     * Assigned only in onCreateOptionsMenu, which runs only on phones because only phones enable
     * the options menu.
     */
    private ShareActionProvider compartir = null;
    /**
     * Maps a video id to true once a rating for it has been saved; read in showDetail and written
     * in guardarRanking.
     */
    private SharedPreferences universalTVSharedPreferences = null;
    /**
     * Built in onCreateView on phones and fed every touch on the collapsed panel, so it can see
     * upward flings.
     */
    private GestureDetector gestureDetectorDetailPreview = null;
    /**
     * Exists only while the expanded panel is up; expand or an upward fling creates it, and
     * collapse or a downward fling sets it back to null.
     */
    private GestureDetector gestureDetectorDetail = null;
    /* gestureDetectorDetail = Objeto GestureDetector para el detail*/
    private OnTouchDetail onTouchDetail = null;
    private OnTouchDetailPreview onTouchDetailPreview = null;
    /**
     * The most recent rating request; each new rating replaces the reference, and onDestroy
     * cancels whichever one it holds.
     */
    private AsyncPetition obtainPetition = null;

    /*
    - 26. Indica si la noticia ya fue rankeada
    * */
    private boolean ranked = false;
    private Ranking ranking = null;

    /*
    - 27. Indica si es un tablet
    - 28. Altura del layout
    - 29. Numero de noticias
    * */
    private boolean isTablet = false;
    private int height = 0;
    /**
     * Zero means no page counter is shown.
     */
    private int total = 0;

    /**
     * With this factory no total is stored, so total reads as 0 and the page counter is hidden.
     */
    public static ItemSectionFragment newInstance(NoteVideo noteVideo, String section) {
        ItemSectionFragment itemSectionFragment = new ItemSectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NOTEVIDEO, noteVideo);
        args.putString(ARG_SECTION, section);
        itemSectionFragment.setArguments(args);
        return itemSectionFragment;
    }

    /**
     * The counter label is built as index, " de ", total; for example index 3 and total 10 give "3
     * de 10".
     */
    public static ItemSectionFragment newInstance(NoteVideo noteVideo, int total, String section) {
        ItemSectionFragment itemSectionFragment = new ItemSectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NOTEVIDEO, noteVideo);
        args.putInt(ARG_TOTAL, total);
        args.putString(ARG_SECTION, section);
        itemSectionFragment.setArguments(args);
        return itemSectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before setHasOptionsMenu, because only phones get the share and comments
        // menu.
        isTablet = ((SoldaNiaApplication) getActivity().getApplicationContext()).isTablet();
        if (!isTablet) {
            setHasOptionsMenu(true);
        }
        // The launcher icon is shown while loading, on failure and for an empty URI. RGB_565 uses
        // 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT downsamples by an
        // integer factor to save memory.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnLoading(R.mipmap.ic_launcher)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageListener = new ImageDisplayListener();

        // Same preference file that guardarRanking writes, so earlier ratings are seen when the
        // page is rebuilt.
        universalTVSharedPreferences = getActivity().getSharedPreferences("RankingsUniversalTV", Context.MODE_PRIVATE);

        // The fragment must be created through newInstance, because showDetail reads noteVideo
        // without a null check.
        if (getArguments() != null) {
            noteVideo = (NoteVideo) getArguments().getSerializable(ARG_NOTEVIDEO);
            section = getArguments().getString(ARG_SECTION);
            total = getArguments().getInt(ARG_TOTAL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View noteVideoView = inflater.inflate(R.layout.fragment_item_section, container, false);

        containerThumbnailSection = noteVideoView.findViewById(R.id.containerThumbnailSection);
        paginaTextView = (TextView) noteVideoView.findViewById(R.id.paginaTextView);
        thumbnailNoteSectionImageView = (ImageButton) noteVideoView.findViewById(R.id.thumbnailNoteSectionImageView);

        rankingBarSection = (RatingBar) noteVideoView.findViewById(R.id.rankingBarSection);

        durationTextView = (TextView) noteVideoView.findViewById(R.id.durationNoteSectionTextView);
        // Each typeface is loaded once here and reused on the matching Aux view further down.
        Typeface typefaceDuration = Typeface.createFromAsset(getActivity().getAssets(), Fonts.ROBOTO_BOLD.getName());
        durationTextView.setTypeface(typefaceDuration);

        dateNoteSectionTextView = (TextView) noteVideoView.findViewById(R.id.dateNoteSectionTextView);
        Typeface typefaceDate = Typeface.createFromAsset(getActivity().getAssets(), Fonts.ROBOTO_REGULAR.getName());
        dateNoteSectionTextView.setTypeface(typefaceDate);

        titleNoteSectionTextview = (TextView) noteVideoView.findViewById(R.id.titleNoteSectionTextview);
        Typeface typefaceTitle = Typeface.createFromAsset(getActivity().getAssets(), Fonts.DUPLICATE_IONIC_BOLD.getName());
        titleNoteSectionTextview.setTypeface(typefaceTitle);

        descriptionNoteSectionTextView = (TextView) noteVideoView.findViewById(R.id.descriptionNoteSectionTextView);
        Typeface typefaceDescription = Typeface.createFromAsset(getActivity().getAssets(), Fonts.ROBOTO_REGULAR.getName());
        descriptionNoteSectionTextView.setTypeface(typefaceDescription);

        rankingBarSectionAux = (RatingBar) noteVideoView.findViewById(R.id.rankingBarSectionAux);
        durationNoteTextViewAux = (TextView) noteVideoView.findViewById(R.id.durationNoteSectionTextViewAux);
        durationNoteTextViewAux.setTypeface(typefaceDuration);

        dateNoteSectionTextViewAux = (TextView) noteVideoView.findViewById(R.id.dateNoteSectionTextViewAux);
        dateNoteSectionTextViewAux.setTypeface(typefaceDate);

        titleNoteSectionTextviewAux = (TextView) noteVideoView.findViewById(R.id.titleNoteSectionTextviewAux);
        titleNoteSectionTextviewAux.setTypeface(typefaceTitle);

        descriptionNoteSectionTextViewAux = (TextView) noteVideoView.findViewById(R.id.descriptionNoteSectionTextViewAux);
        descriptionNoteSectionTextViewAux.setTypeface(typefaceDescription);

        titleSectionDetailTextView = (TextView) noteVideoView.findViewById(R.id.titleSectionDetailTextView);
        Typeface typefaceSection = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_LIGHT.getName());
        titleSectionDetailTextView.setTypeface(typefaceSection);

        titleSectionDetailTextViewAux = (TextView) noteVideoView.findViewById(R.id.titleSectionDetailTextViewAux);
        titleSectionDetailTextViewAux.setTypeface(typefaceSection);

        expandImageButton = (ImageButton) noteVideoView.findViewById(R.id.expandImageButton);
        collapseImageButon = (ImageButton) noteVideoView.findViewById(R.id.collapseImageButton);
        rankingProgressWheel = (ProgressWheel) noteVideoView.findViewById(R.id.loadingProgressWheelRanking);
        imageShare = (ImageView) noteVideoView.findViewById(R.id.image_share_section);

        // The same section name heads both the collapsed and the expanded panel.
        titleSectionDetailTextView.setText(section);
        titleSectionDetailTextViewAux.setText(section);

        containerDetail = noteVideoView.findViewById(R.id.containerDetailSectionItem);
        containerDetailAux = noteVideoView.findViewById(R.id.containerDetailSectionItemAux);

        // Phones get gesture and button control of the expanded panel; tablets hide the buttons.
        if (!isTablet) {
            height = containerDetailAux.getHeight();
            onTouchDetailPreview = new OnTouchDetailPreview();
            gestureDetectorDetailPreview = new GestureDetector(getActivity(), onTouchDetailPreview);
            gestureDetectorDetailPreview.setOnDoubleTapListener(onTouchDetailPreview);

            // Returning true consumes every event, so the detector receives the full down-move-up
            // stream it needs to recognise a fling.
            containerDetail.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetectorDetailPreview.onTouchEvent(event);
                    return true;
                }
            });

            expandImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand();
                }
            });

            collapseImageButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });
        } else {
            // On tablets the expanded panel is never used, so its buttons are removed from the
            // layout.
            expandImageButton.setVisibility(View.GONE);
            collapseImageButon.setVisibility(View.GONE);
        }
        // Must run after every findViewById above, because showDetail writes into those fields
        // and, on tablets, looks up the comments child fragment.
        showDetail();
        thumbnailNoteSectionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player gets the video and a flag marking the launch as coming from a section
                // page. CLEAR_TOP removes activities above an existing player instance, and the
                // host activity's result is set to OK before the player starts.
                Intent playerIntent = new Intent(getActivity(), PlayerVideoActivity.class);
                playerIntent.putExtra(ARG_NOTEVIDEO, noteVideo);
                playerIntent.putExtra("sectionPlayer", true);
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().startActivity(playerIntent);
            }
        });

        return noteVideoView;
    }

    /**
     * Called only on tablets, from showDetail; it assumes the inflated layout contains the
     * comments fragment with this id.
     */
    private void showFacebookComments() {
        CommenstFacebookFragment commenstFacebookFragment = (CommenstFacebookFragment) getChildFragmentManager().findFragmentById(R.id.commentsFacebookFragmentSection);
        commenstFacebookFragment.showComments(noteVideo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host or other fragments first, so only this page's menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_section, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share_section);
        // The share intent is built from noteVideo here, so the arguments must already have been
        // read in onCreate.
        compartir = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        compartir.setShareIntent(shareNoteVideo());
        compartir.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                // Logs the last segment of the chosen app's package name; for example
                // "com.example.mail" gives "mail".
                String[] nameAppArray = intent.getComponent().getPackageName().split("\\.");
                String nameApp = nameAppArray[nameAppArray.length - 1];
                GoogleAnalyticsUniversalTV.sendEvent((AppCompatActivity) getActivity(), "Secci\u00f3n", "Compartir", "Comparti\u00f3 un video a tr\u00e1ves de la aplicaci\u00f3n: " + nameApp, section);
                ComscoreUniversalTV.sendEventComsCore("Secci\u00f3n", "Compartir", "Comparti\u00f3 un video a tr\u00e1ves de la aplicaci\u00f3n: " + nameApp);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The comments item is handled here and reported as handled; any other item is passed to
        // the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_comment_fb_section:
                openCommentsFacebook();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void openCommentsFacebook() {
        Intent commentsFBIntent = new Intent(getActivity(), CommentsFacebookActivity.class);
        commentsFBIntent.putExtra(ARG_NOTEVIDEO, noteVideo);
        startActivity(commentsFBIntent);
    }

    /**
     * The shared text is the quoted title, a dash and the video URL; for example title Foo and URL
     * U give "\"Foo\" - U".
     */
    private Intent shareNoteVideo() {
        String title = noteVideo.getTitle();
        String url_video = noteVideo.getUrl_video();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\"" + title + "\"" + " - " + url_video);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * A ranking still being posted when the page goes is cancelled, so its answer never reaches a
     * page without its activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obtainPetition != null)
            obtainPetition.cancel(true);
    }

    public NoteVideo getNoteVideo() {
        return noteVideo;
    }

    /**
     * Fills the expanded panel the same way showDetail fills the collapsed one. The lock state
     * comes from ranked, which showDetail has already loaded.
     */
    private void showDetailAux() {

        SoldaNiaApplication application = (SoldaNiaApplication) getActivity().getApplication();
        String color = application.obtainSectionColor(noteVideo.getSeccion());
        if (ranked) {
            disabledRankingBarSectionAux();
        } else {
            enabledRankinBarSectionAux();
        }

        rankingBarSectionAux.setRating(noteVideo.getRanking());
        durationNoteTextViewAux.setText(noteVideo.getDurationLabel());
        dateNoteSectionTextViewAux.setText(FormatTime.formatDateLongDay(noteVideo.getPublishDate()));

        // A null or empty color falls back to black; a non-empty value must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (color != null && !(color.equals(""))) {
            titleSectionDetailTextViewAux.setTextColor(Color.parseColor(color));
        } else {
            titleSectionDetailTextViewAux.setTextColor(getResources().getColor(R.color.background_black));
        }

        titleNoteSectionTextviewAux.setText(noteVideo.getTitle());
        descriptionNoteSectionTextViewAux.setText(noteVideo.getDescription());
    }

    private void showDetail() {
        SoldaNiaApplication application = (SoldaNiaApplication) getActivity().getApplication();
        String color = application.obtainSectionColor(noteVideo.getSeccion());
        // The stored flag must be read before the lock choice below; videos with no entry default
        // to not ranked.
        if (universalTVSharedPreferences != null) {
            ranked = universalTVSharedPreferences.getBoolean(noteVideo.getId(), false);
        }
        // Without a total the counter view is removed rather than left empty.
        if (total != 0) {
            Typeface paginaTypeface = Typeface.createFromAsset(getActivity().getAssets(), Fonts.ROBOTO_REGULAR.getName());
            paginaTextView.setTypeface(paginaTypeface);
            paginaTextView.setText(noteVideo.getIndice() + " de " + total);
        } else {
            paginaTextView.setVisibility(View.GONE);
        }

        // The listener fades the image in the first time its URI is shown.
        imageLoader.displayImage(noteVideo.getThumbnailsBig(), thumbnailNoteSectionImageView, displayImageOptions, imageListener);
        if (ranked) {
            disabledRankingBarSection();
        } else {
            enabledRankinBarSection();
        }

        // setRating from code reports fromUser as false to the change listener, so showing the
        // current ranking never posts a new one.
        rankingBarSection.setRating(noteVideo.getRanking());
        durationTextView.setText(noteVideo.getDurationLabel());
        dateNoteSectionTextView.setText(FormatTime.formatDateLongDay(noteVideo.getPublishDate()));
        if (color != null && !(color.equals(""))) {
            titleSectionDetailTextView.setTextColor(Color.parseColor(color));
        } else {
            titleSectionDetailTextView.setTextColor(getResources().getColor(R.color.background_black));
        }
        titleNoteSectionTextview.setText(noteVideo.getTitle());
        descriptionNoteSectionTextView.setText(noteVideo.getDescription());
        // Phones fill the expanded panel; tablets show the comments fragment and a share button
        // instead.
        if (!isTablet) {
            showDetailAux();
        } else {
            showFacebookComments();
            imageShare.setVisibility(View.VISIBLE);
            imageShare.setOnClickListener(shareNote());
        }
    }

    /**
     * Used only on tablets. It logs the share to both analytics helpers and then opens a system
     * chooser with the share intent.
     */
    private View.OnClickListener shareNote() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUniversalTV.sendEvent((AppCompatActivity) getActivity(), "Detalle", "Compartir", "Se comparti\u00f3 un video", section);
                ComscoreUniversalTV.sendEventComsCore("Detalle", "Compartir", "Se comparti\u00f3 un video");
                startActivity(Intent.createChooser(shareNoteVideo(), "Compartir con..."));
            }
        };
    }

    public boolean isDetailShowing() {
        return detailShowing;
    }

    public void setDetailShowing(boolean detailShowing) {
        this.detailShowing = detailShowing;
    }

    /**
     * When offline, a warning dialog is shown and nothing is posted, although the bar already
     * shows the stars the user touched.
     */
    private void launchRanking(Float ranking) {
        if (CheckNetworkConnection.isConnectionAvailable(getContext())) {
            obtainRanking(noteVideo.getId(), ranking);
        } else {
            Warning.launcWarning("Conexi\u00f3n a Internet", "No hay una conexi\u00f3n a Internet", getChildFragmentManager());
        }
    }

    /**
     * Shared by both bars. The fromUser check keeps ratings set from code, such as server results,
     * from being posted again.
     */
    private RatingBar.OnRatingBarChangeListener rankingBarSectionOnRatingBarChangeListener
            = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (fromUser) {
                launchRanking(rating);
            }
        }
    };

    /**
     * Removes the touch blocker that the disabled state installs and reattaches the rating
     * listener.
     */
    private void enabledRankinBarSection() {
        rankingBarSection.setClickable(true);
        rankingBarSection.setPressed(true);
        rankingBarSection.setOnTouchListener(null);
        rankingBarSection.setOnRatingBarChangeListener(rankingBarSectionOnRatingBarChangeListener);
    }

    /**
     * A touch listener that returns true consumes every touch before the RatingBar handles it, so
     * the stars cannot be changed. The change listener stays attached but can then fire only from
     * code, with fromUser false.
     */
    private void disabledRankingBarSection() {
        rankingBarSection.setClickable(false);
        rankingBarSection.setPressed(false);
        rankingBarSection.setOnClickListener(null);
        rankingBarSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Same unlocking as enabledRankinBarSection, applied to the expanded panel's bar.
     */
    private void enabledRankinBarSectionAux() {
        rankingBarSectionAux.setClickable(true);
        rankingBarSectionAux.setPressed(true);
        rankingBarSectionAux.setOnTouchListener(null);
        rankingBarSectionAux.setOnRatingBarChangeListener(rankingBarSectionOnRatingBarChangeListener);
    }

    /**
     * Same locking as disabledRankingBarSection, applied to the expanded panel's bar.
     */
    private void disabledRankingBarSectionAux() {
        rankingBarSectionAux.setClickable(false);
        rankingBarSectionAux.setPressed(false);
        rankingBarSectionAux.setOnClickListener(null);
        rankingBarSectionAux.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * The preferences are fetched again, and commit writes synchronously, so the flag is stored
     * before the bars are locked.
     */
    private void guardarRanking(String idVideo) {
        universalTVSharedPreferences = getActivity().getSharedPreferences("RankingsUniversalTV", Context.MODE_PRIVATE);
        SharedPreferences.Editor rankingEditor = universalTVSharedPreferences.edit();
        rankingEditor.putBoolean(idVideo, true);
        rankingEditor.commit();
    }

    /**
     * The panel becomes visible as its animation starts, and the collapsed panel is hidden once
     * the animation begins, so only one panel shows at a time.
     */
    public void slideToTop(final View view) {
        detailShowing = true;
        Animation detailUp = AnimationUtils.loadAnimation(getActivity(), R.anim.detail_up);
        view.startAnimation(detailUp);
        view.setVisibility(View.VISIBLE);
        detailUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                containerDetail.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The panel is set GONE at once while its animation still plays. The collapsed panel returns
     * only when the animation ends.
     */
    public void slideToBottom(final View view) {
        detailShowing = false;
        Animation detailDown = AnimationUtils.loadAnimation(getActivity(), R.anim.detail_down);
        view.startAnimation(detailDown);
        view.setVisibility(View.GONE);
        detailDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                containerDetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The touch listener and detector are dropped before sliding, so the hidden panel no longer
     * reacts to gestures.
     */
    public void collapse() {
        onTouchDetail = null;
        gestureDetectorDetail = null;
        containerDetailAux.setOnTouchListener(null);
        slideToBottom(containerDetailAux);
    }

    /**
     * A fresh detector is built for each expansion and routed through a consuming touch listener,
     * mirroring the upward-fling path in OnTouchDetailPreview.
     */
    public void expand() {
        onTouchDetail = new OnTouchDetail();
        gestureDetectorDetail = new GestureDetector(getActivity(), onTouchDetail);
        containerDetailAux.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetectorDetail.onTouchEvent(motionEvent);
                return true;
            }
        });
        slideToTop(containerDetailAux);
    }

    /**
     * Gesture handler for the expanded panel. Only onFling acts; the other callbacks return false
     * or do nothing.
     */
    protected class OnTouchDetail implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Screen y grows downward, so a smaller start y means a downward fling; for example
            // start 100 and end 400. It repeats the steps of collapse.
            if (e1.getY() < e2.getY()) {
                if (containerDetailAux.getVisibility() == View.VISIBLE) {
                    onTouchDetail = null;
                    gestureDetectorDetail = null;
                    containerDetailAux.setOnTouchListener(null);
                    slideToBottom(containerDetailAux);

                }
            }
            // The fling is reported as handled whether or not the panel moved.
            return true;
        }
    }

    /**
     * Gesture handler for the collapsed panel, also registered for double taps, although only
     * onFling acts.
     */
    protected class OnTouchDetailPreview implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A larger start y means an upward fling; for example start 400 and end 100. When the
            // expanded panel is hidden, it repeats the steps of expand.
            if (e1.getY() > e2.getY()) {
                if (containerDetailAux.getVisibility() == View.GONE) {
                    onTouchDetail = new OnTouchDetail();
                    gestureDetectorDetail = new GestureDetector(getActivity(), onTouchDetail);
                    containerDetailAux.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            gestureDetectorDetail.onTouchEvent(motionEvent);
                            return true;
                        }
                    });
                    slideToTop(containerDetailAux);

                }
            }
            return true;
        }
    }

    /**
     * Posts the video id and the chosen stars. The response is parsed into a Ranking, whose code 1
     * means the rating was saved.
     */
    private void obtainRanking(String idVideo, Float ranking) {
        Petition petition = new Petition(Entity.POST);
        // Connection timeout passed to the request; its unit is set by Petition.
        petition.setTimeConnection(5000);
        petition.addParam("VideoId", idVideo);
        petition.addParam("Ranking", ranking);

        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);

                // The progress wheel is hidden first on every outcome: success, refusal or no
                // response.
                if (rankingProgressWheel.getVisibility() == View.VISIBLE) {
                    rankingProgressWheel.setVisibility(View.GONE);
                }

                // A null result means no usable response arrived and produces only a generic
                // warning.
                if (obj != null) {
                    Ranking ranking = (Ranking) obj;
                    // On success both bars show the value the server returns, the id is stored,
                    // both bars are locked, the event is logged and a confirmation toast appears.
                    if (ranking.getCode() == 1) {
                        rankingBarSection.setRating(ranking.getRanking());
                        rankingBarSectionAux.setRating(ranking.getRanking());
                        guardarRanking(noteVideo.getId());
                        disabledRankingBarSection();
                        disabledRankingBarSectionAux();
                        GoogleAnalyticsUniversalTV.sendEvent((AppCompatActivity) getActivity(), "Ranking", "Rankeo", "Rankeo un video", section);
                        ComscoreUniversalTV.sendEventComsCore("Ranking", "Rankeo", "Rankeo un video");
                        new ConfirmToast(getActivity(), Toast.LENGTH_LONG).show("El ranking ha sido guardado");
                    } else {
                        new CancelToast(getActivity(), Toast.LENGTH_LONG).show("El ranking no ha sido guardado");
                    }

                } else {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getChildFragmentManager());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The wheel is shown before the request runs and is hidden in onPostExecute or
                // onCancelled.
                rankingProgressWheel.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onCancelled() {
                // Reached when onDestroy cancels the request; it only hides the wheel, and no
                // result is applied.
                super.onCancelled();
                if (rankingProgressWheel.getVisibility() == View.VISIBLE) {
                    rankingProgressWheel.setVisibility(View.GONE);
                }
            }
        };

        // The response is mapped into a fresh Ranking model, and setReload(false) is passed before
        // the request is executed with the petition built above.
        obtainPetition.setModel(new Ranking());
        obtainPetition.setServer(new Server("http://push.newsvideo.example", "/app-tv/rankings/web/ws-rankings/rank-video"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    /**
     * The URI list is static, so the fade plays only the first time a URI appears on any page in
     * the process. It is synchronized because loader callbacks can come from different pages.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the view as the loader set it, and the URI is not recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade; the URI is recorded afterwards, so later displays of it appear
                    // without the animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
