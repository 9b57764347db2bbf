package com.soldania.tv.eluniversaltv.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.RelatedAdapter;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.LinkedList;
import java.util.List;

/**
 * Clase que conforma el {@link Fragment} para los elementos relacionados de una nota
 * ARG_NOTEVIDEO parametro usado para la creacion del fragment
 */

public class RelatedFragment extends Fragment implements OnInternetListener{

    //region Atributos
    private static final String ARG_NOTEVIDEO = "noteVideo";
    private SwipeRefreshLayout containerRefresh;
    private TextView titleHeader;
    private TextView messageErrorTextView = null;
    private ProgressWheel loading;
    private NoteVideo currentNoteVideo;
    private RecyclerView recyclerView;
    private AsyncPetition obtainPetition = null;
    private boolean isConnected = false;
    /**
     * Static, so the related list is shared by every instance and outlives any one of them. A
     * response in one instance replaces what all others show, and once it is set
     * onNetworkAvailable no longer reloads.
     */
    public static List<NoteVideo> relatedList;
    //endregion

    public RelatedFragment() {
        // Required empty public constructor
    }

    /**
     * Metodo usado para crear un RelatedFragment sin una noticia
     * @return A nuevo fragment instanciado.
     */
    public static RelatedFragment newInstance(){
        // Without a note no request is started in onCreateView. Content appears only through
        // refreshContent, which shows whatever the shared list holds.
        return new RelatedFragment();
    }

    /**
     * Metodo usado para crear un fragment por medio de un NoteVideo
     * @param noteVideo La noticia del video seleccionada para tener relacionados (videos recomendados)
     * @return Una nueva instancia del fragment creada
     */
    public static RelatedFragment newInstance(NoteVideo noteVideo){
        // The note goes into the arguments Bundle so it is restored when the framework recreates
        // the fragment through the empty constructor.
        RelatedFragment fragmentRelated = new RelatedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NOTEVIDEO, noteVideo);
        fragmentRelated.setArguments(args);
        return fragmentRelated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as currentNoteVideo are kept
        // while onCreateView rebuilds the views.
        setRetainInstance(true);
        if (getArguments() != null) {
           currentNoteVideo = (NoteVideo) getArguments().getSerializable(ARG_NOTEVIDEO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommended, container, false);

        messageErrorTextView = (TextView) view.findViewById(R.id.message_error);
        loading = (ProgressWheel) view.findViewById(R.id.loading_progress);
        containerRefresh = (SwipeRefreshLayout) view.findViewById(R.id.container_refresh);
        titleHeader = (TextView) view.findViewById(R.id.label_header_recommended);
        Typeface typefaceHeader = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_LIGHT.getName());
        titleHeader.setTypeface(typefaceHeader);

        containerRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe reloads for the note given at creation. With no note it only stops the
                // spinner.
                if (currentNoteVideo == null)
                    containerRefresh.setRefreshing(false);
                refreshContentByNoteVideo(currentNoteVideo);
            }
        });

        titleHeader.setText(getResources().getText(R.string.title_fragment_related));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        if(currentNoteVideo != null) {
            loading.setVisibility(View.VISIBLE);
            refreshContentByNoteVideo(currentNoteVideo);
        }

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still running stops here, so it never touches views of a destroyed screen.
        if (obtainPetition != null)
            obtainPetition.cancel(true);
    }

    /**
     * Metodo encargado de mostar las noticias relacionadas previamente almacenadas
     */
    private void showRelatedVideos(){

        //verifica que no sean NULL o vacias
        if(relatedList != null && relatedList.size() != 0){

            if(messageErrorTextView.getVisibility() == View.VISIBLE)
                messageErrorTextView.setVisibility(View.GONE);

            if(recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built over the shared list each time rather than updating the
            // existing one.
            RelatedAdapter adapter = new RelatedAdapter(getActivity(), relatedList);
            recyclerView.setAdapter(adapter);
        }
        else{
            if(recyclerView.getVisibility() == View.VISIBLE)
                recyclerView.setVisibility(View.GONE);

            // An empty string selects the default "no related videos" text. A null would hide the
            // message instead.
            showErrorMessage("");
        }
    }

    /**
     * Metodo usado para mostrar un mensaje de error cuado ocurra o el contenido se encuentre vacio
     * @param msg Mensaje a mostrar
     */
    private void showErrorMessage(String msg) {
        if(loading.getVisibility() == View.VISIBLE)
            loading.setVisibility(View.GONE);

        // A null hides and clears the message, an empty string shows the fixed default text, and
        // anything else is shown as given. The spinner is hidden in all three cases.
        if (msg == null) {
            messageErrorTextView.setText("");
            messageErrorTextView.setVisibility(View.GONE);
        } else {
            if (msg.isEmpty()) {
                messageErrorTextView.setText("No contiene videos relacionados");
                messageErrorTextView.setVisibility(View.VISIBLE);
            } else {
                messageErrorTextView.setText(msg);
                messageErrorTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Metodo publico usado para refrescar el contenido sin la necesidad de un noteVideo
     */
    public void refreshContent(){
        showRelatedVideos();
    }


    /**
     * Metodo publico usado para refrescar el contenido de los videos relacionados con un noteVideo
     * @param noteVideo Noticia usada para traer los relacionados
     */
    public void refreshContentByNoteVideo(NoteVideo noteVideo){
        // A null note is ignored entirely.
        if(noteVideo != null) {


            // recyclerView is null until onCreateView has run, so this public method can be called
            // earlier without touching the list.
            if(recyclerView != null){
                RelatedAdapter adapter = (RelatedAdapter) recyclerView.getAdapter();
                if(adapter != null){
                    // Swapping in an adapter over an empty list clears the screen while the
                    // request runs, without modifying the shared relatedList.
                    RelatedAdapter adapterLimpiar = new RelatedAdapter(getActivity(), new LinkedList<>());
                    recyclerView.setAdapter(adapterLimpiar);
                }
            }
            //intenta obtener los videos relacionados
            if (CheckNetworkConnection.isConnectionAvailable(getContext())) {
                // Without a connection only a warning is shown. A later reload depends on the
                // conditions in onNetworkAvailable.
                obtainDetail(noteVideo.getId());
            } else {
                loading.setVisibility(View.GONE);
                containerRefresh.setRefreshing(false);
                Warning.launcWarning("Conexión a Internet", "No hay una conexión a Internet", getChildFragmentManager());
            }
        }
    }

    /**
     * Escuchador implementado de OnInternetListener
     * Metodo llamado cuando se reestablece la conexión con internet
     */
    @Override
    public void onNetworkAvailable() {
        //verifica que no sea la primera ves que se carga
        if(!isConnected && relatedList == null && currentNoteVideo != null){
            //obtienes el detalle
            obtainDetail(currentNoteVideo.getId());
        }
    }

    /**
     * Escuchador implementado de OnInternetListener
     * Metodo llamado cuando se indica que no existe conexion a internet
     */
    @Override
    public void onNetworkUnavailable() {
        // Clearing the flag re-enables onNetworkAvailable, which reloads only while relatedList is
        // still null and a note is set.
        isConnected = false;
    }

    /**
     * Metodo que crea la petición para obtener el los videos relacionados
     * @param idVideo parametro que contiene el id del video a relacionar
     */
    private void obtainDetail(String idVideo) {
        //creamos la petición
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.setTimeConnection(5000);
        // The note id is the only parameter sent with this request.
        petition.addParamFriendly(idVideo);

        obtainPetition = new AsyncPetition() {

            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Set for every completed request, even one whose result is null, so
                // onNetworkAvailable will not retry after it.
                isConnected = true;

                if (containerRefresh.isRefreshing()) {
                    containerRefresh.setRefreshing(false);
                }

                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }


                if (result != null) {
                    // Only the first NoteVideo of the response is read. Its related list replaces
                    // the shared list for all instances.
                    NoteVideo noteVideo = ((List<NoteVideo>) result).get(0);
                    relatedList = noteVideo.getRelated();
                    showRelatedVideos();
                } else {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A pull-to-refresh already shows its own indicator, so the central spinner stays
                // hidden.
                if (containerRefresh.isRefreshing()) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                // A cancelled request never reaches onPostExecute, so the spinner is hidden here.
                if (loading.getVisibility() == View.VISIBLE)
                    loading.setVisibility(View.GONE);
            }
        };

        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.videos.example", "/v1/video/tv/json/"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
}
