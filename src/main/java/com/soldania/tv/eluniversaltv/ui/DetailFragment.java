/*
 * Shows one video note passed in the arguments, along with the player's time and state flags. When
 * the image is tapped, it forwards those values to PlayerVideoActivity. On phones it fills the
 * static RelatedFragment.relatedList and asks DetailActivity to refresh the drawer. When the note
 * has no related list, it requests the note by id; if there is no network, it remembers the
 * request and repeats it in onNetworkAvailable. Several phone paths cast getActivity to
 * DetailActivity, so the host must be one.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.soldania.tv.eluniversaltv.utils.FormatTime;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.List;

/**
 * Detalle de una nota de video: imagen, titulo, resumen, duracion, fecha y seccion. La imagen abre
 * el reproductor en la posicion recibida; en telefono los relacionados se muestran en el drawer
 * de la derecha y los comentarios en su propia pantalla, en tablet los comentarios van embebidos.
 */
public class DetailFragment extends Fragment implements OnInternetListener {

    /**
     * ARG_TIME through ARG_PLAYING are also used as extra names on the player intent, so
     * PlayerVideoActivity has to read the same keys.
     */
    private static final String ARG_NOTEVIDEO = "noteVideo";
    private static final String ARG_TIME = "timeVideo";
    private static final String ARG_PAUSED = "pausedPlayer";
    private static final String ARG_STOPED = "stopedPlayer";
    private static final String ARG_PLAYING = "playingPlayer";

    private NoteVideo noteVideo = null;
    private DrawerLayout drawer = null;
    private boolean isTablet = false;
    // La peticion de relacionados no pudo salir por falta de red: se repite al volver la red.
    private boolean relatedPending = false;

    public DetailFragment() { /** Required empty public constructor **/}

    /**
     * Everything goes into the arguments bundle so the values survive when the fragment is
     * recreated. putSerializable requires the note to be Serializable.
     */
    public static DetailFragment newInstance(NoteVideo noteVideo, int timeVideo, boolean paused, boolean stoped,
                                             boolean playing, boolean busqueda, boolean notificationSection) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NOTEVIDEO, noteVideo);
        args.putInt(ARG_TIME, timeVideo);
        args.putBoolean(ARG_PAUSED, paused);
        args.putBoolean(ARG_STOPED, stoped);
        args.putBoolean(ARG_PLAYING, playing);
        // These flags use DetailActivity's keys; this fragment stores them but does not read them.
        args.putBoolean(DetailActivity.ARG_BUSQUEDA, busqueda);
        args.putBoolean(DetailActivity.ARG_NOTIFICATION, notificationSection);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDrawer(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // noteVideo and isTablet are set here and must be ready before onActivityCreated and the
        // click listeners use them.
        noteVideo = (NoteVideo) getArguments().getSerializable(ARG_NOTEVIDEO);
        isTablet = ((SoldaNiaApplication) getActivity().getApplication()).isTablet();
        View view = inflater.inflate(R.layout.fragment_detail, container, false);

        ImageButton thumbnail = (ImageButton) view.findViewById(R.id.thumbnailDetailImageButton);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(noteVideo.getThumbnailsBig(), thumbnail, options);
        thumbnail.setOnClickListener(playOnClickListener);

        setText(view, R.id.titleDetailTextView, noteVideo.getTitle(), Fonts.OSWALDO_REGULAR);
        setText(view, R.id.descriptionDetailTextView, noteVideo.getDescription(), Fonts.ROBOTO_REGULAR);
        setText(view, R.id.durationDetailTextView, noteVideo.getDurationLabel(), Fonts.ROBOTO_BOLD);
        setText(view, R.id.dateDetailTextView, FormatTime.formatDateLongDay(noteVideo.getPublishDate()), Fonts.ROBOTO_REGULAR);
        TextView section = setText(view, R.id.sectionDetailTextView, noteVideo.getSeccion(), Fonts.ROBOTO_BOLD);
        // Looked up by section title; this is null when the sections are not loaded yet or when no
        // section matches.
        String color = ((SoldaNiaApplication) getActivity().getApplication()).obtainSectionColor(noteVideo.getSeccion());
        // An empty color is skipped. Color.parseColor throws IllegalArgumentException for a string
        // it does not recognise.
        if (color != null && !color.equals(""))
            section.setTextColor(Color.parseColor(color));

        view.findViewById(R.id.commentsDetailButton).setOnClickListener(commentsOnClickListener);
        View related = view.findViewById(R.id.relatedDetailButton);
        // On tablets the related button is hidden, since there is no drawer to open.
        if (isTablet) {
            related.setVisibility(View.GONE);
        } else {
            related.setOnClickListener(relatedOnClickListener);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // En telefono el panel de relacionados del drawer se crea aqui, para que el boton solo
        // tenga que refrescarlo.
        if (!isTablet) {
            // Static field shared with RelatedFragment. It is set before refreshRelated so the
            // refresh reads this note's list, which may be null.
            RelatedFragment.relatedList = noteVideo.getRelated();
            ((DetailActivity) getActivity()).refreshRelated();
            // Un video que llega de una lista o de la busqueda no trae sus relacionados.
            if (noteVideo.getRelated() == null)
                launchObtainRelated();
        }
    }

    private void launchObtainRelated() {
        // Records whether this attempt could not be sent; a later attempt that finds a network
        // clears it.
        relatedPending = !CheckNetworkConnection.isConnectionAvailable(getContext());
        if (relatedPending)
            Warning.launcWarning("Conexión a Internet", "No hay una conexión a Internet", getChildFragmentManager());
        else
            obtainRelated(noteVideo.getId());
    }

    /**
     * Pide el video por su id, como RelatedFragment, y pasa sus relacionados al drawer.
     */
    private void obtainRelated(String idVideo) {
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        petition.addParamFriendly(idVideo);
        AsyncPetition obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The reply can arrive after the fragment has been detached. getActivity and
                // getChildFragmentManager cannot be used then, so the result is dropped.
                if (!isAdded())
                    return;
                if (result != null && !((List<NoteVideo>) result).isEmpty()) {
                    // Only the first result's related list is used. A null or empty result shows a
                    // warning and leaves the note's related list as it was.
                    noteVideo.setRelated(((List<NoteVideo>) result).get(0).getRelated());
                    RelatedFragment.relatedList = noteVideo.getRelated();
                    ((DetailActivity) getActivity()).refreshRelated();
                } else {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.videos.example", "/v1/video/tv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    private TextView setText(View view, int id, String text, Fonts font) {
        TextView textView = (TextView) view.findViewById(id);
        // A typeface is created from the assets on each call, so there is one load per text view.
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), font.getName()));
        textView.setText(text);
        return textView;
    }

    private View.OnClickListener playOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent playerIntent = new Intent(getActivity(), PlayerVideoActivity.class);
            playerIntent.putExtra("noteVideo", noteVideo);
            // The time and state flags are passed on exactly as they arrived in the arguments, so
            // the player can continue from where it was.
            playerIntent.putExtra(ARG_TIME, getArguments().getInt(ARG_TIME));
            playerIntent.putExtra(ARG_PAUSED, getArguments().getBoolean(ARG_PAUSED));
            playerIntent.putExtra(ARG_STOPED, getArguments().getBoolean(ARG_STOPED));
            playerIntent.putExtra(ARG_PLAYING, getArguments().getBoolean(ARG_PLAYING));
            playerIntent.putExtra(PlayerVideoActivity.ARG_DETAIL, true);
            // CLEAR_TOP: if a PlayerVideoActivity is already in the task, the activities above it
            // are closed and it receives this intent, instead of a second player being stacked.
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(playerIntent);
        }
    };

    private View.OnClickListener relatedOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Publishes this note's list again before opening the drawer, since another screen may
            // have replaced the static list.
            RelatedFragment.relatedList = noteVideo.getRelated();
            ((DetailActivity) getActivity()).refreshRelated();
            ((DetailActivity) getActivity()).toogleDrawer();
        }
    };

    private View.OnClickListener commentsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isTablet) {
                // On tablets the comments fragment is declared in the layout and is used directly,
                // with no null check.
                CommenstFacebookFragment commenstFacebookFragment = (CommenstFacebookFragment)
                        getChildFragmentManager().findFragmentById(R.id.commentsFacebookFragmentDetail);
                commenstFacebookFragment.showComments(noteVideo);
            } else {
                Intent commentsFBIntent = new Intent(getActivity(), CommentsFacebookActivity.class);
                commentsFBIntent.putExtra("noteVideo", noteVideo);
                startActivity(commentsFBIntent);
            }
        }
    };

    @Override
    public void onNetworkAvailable() {
        // Retries only when the last attempt found no network; otherwise a connectivity change
        // does nothing here.
        if (relatedPending)
            launchObtainRelated();
    }

    @Override
    public void onNetworkUnavailable() {
    }
}
