/*
 * Shows video search results for a word: the word comes from the fragment arguments or from the
 * search box in the options menu, must be at least two characters, and is sent as a POST to the
 * video finder service when a connection is available. The returned list of NoteVideo items goes
 * to a new BusquedaAdapterRecyclerView. On tablets the list is a three-column grid, otherwise a
 * vertical list, and a progress wheel or the swipe spinner shows a request is running. palabra
 * holds the last word, which pull-to-refresh and the network-available callback both repeat, and
 * isConnected records whether a reply has arrived since the last offline state. Tapping a result's
 * thumbnail or title opens the player or the detail screen.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.BusquedaAdapterRecyclerView;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.DividerItemBusqueda;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BusquedaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BusquedaFragment extends Fragment implements SearchView.OnQueryTextListener, OnInternetListener {

    /**
     * Bundle key under which newInstance stores the word and onCreate reads it back.
     */
    private static final String ARG_BUSQUEDA ="searchWord";

    private static final String NAME_BUSQUEDA ="Búsqueda";

    /**
     * Current search word: set from the arguments, replaced on each submit before it is validated,
     * and reused by refresh and by onNetworkAvailable.
     */
    private String palabra;

    private SwipeRefreshLayout containerBusquedaSwipe = null;

    private RecyclerView busquedaRecyclerView = null;

    private ProgressWheel loadingProgressWheelBusqueda = null;

    private TextView titleBusqueda = null;

    private SearchView busquedaSearchView = null;

    /**
     * False at start and whenever a connection check fails or the network-unavailable callback
     * fires; true once any response, even a null one, is handled. While false, onNetworkAvailable
     * repeats the search.
     */
    private boolean isConnected = false;

    private BusquedaAdapterRecyclerView busquedaAdapterRecyclerView = null;

    /**
     * Read once in onCreate; picks the three-column grid and the tablet menu resource.
     */
    private boolean isTablet = false;

    /**
     * Results currently shown; the adapter is built on this same list, so clearBusqueda empties it
     * in place and notifies the adapter.
     */
    private List<NoteVideo> noteVideoList = null;

    /**
     * Most recent request, kept so onDestroy can cancel it; each new search overwrites the
     * reference.
     */
    private AsyncPetition obtainPetition = null;

    /**
     * Pull-to-refresh repeats the current word through the refresh path, which leaves the progress
     * wheel alone and stops the swipe spinner instead.
     */
    private SwipeRefreshLayout.OnRefreshListener busquedaRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            launchRefreshBusqueda();
        }
    };

    private View.OnClickListener thumbnailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter is expected to put the NoteVideo in the clicked view's tag; the cast
            // fails for a tag of any other type.
            Intent playerIntent = new Intent(getActivity(), PlayerVideoActivity.class);
            playerIntent.putExtra("noteVideo", (NoteVideo)v.getTag());
            playerIntent.putExtra("busquedaSection", true);
            // CLEAR_TOP finishes the activities above an existing player in the task instead of
            // stacking a new one on top.
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // RESULT_OK is set on the host activity before leaving, so whatever started it for a
            // result sees success when it finishes.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(playerIntent);
        }
    };

    private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent detailIntent = new Intent(getActivity(), DetailActivity.class);
            detailIntent.putExtra("noteVideo", (NoteVideo)v.getTag());
            // The extras describe a player at time 0 that is playing, neither paused nor stopped,
            // since the detail screen is opened fresh from a result.
            detailIntent.putExtra("timeVideo", 0);
            detailIntent.putExtra("pausedPlayer", false);
            detailIntent.putExtra("stopedPlayer", false);
            detailIntent.putExtra("playingPlayer", true);
            detailIntent.putExtra("busquedaSection", true);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(detailIntent);
        }
    };

    public BusquedaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BusquedaFragment.
     */
    public static BusquedaFragment newInstance(String palabra) {
        BusquedaFragment fragment = new BusquedaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BUSQUEDA, palabra);
        // Arguments are restored when the fragment is re-created, unlike a constructor parameter,
        // so the word travels in a Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, and the search box would not
        // appear.
        setHasOptionsMenu(true);

        isTablet = ((SoldaNiaApplication)getActivity().getApplication()).isTablet();

        // Without arguments palabra stays null, and onActivityCreated then shows the invalid-word
        // warning.
        if (getArguments() != null) {
            palabra = getArguments().getString(ARG_BUSQUEDA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_busqueda, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up on the activity, which works because the fragment's inflated layout
        // is already attached when onActivityCreated runs; the ids must be unique in the activity.
        titleBusqueda = (TextView) getActivity().findViewById(R.id.titleBusqueda);

        Typeface typefaceBusqueda = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_LIGHT.getName());
        titleBusqueda.setTypeface(typefaceBusqueda);

        containerBusquedaSwipe = (SwipeRefreshLayout) getActivity().findViewById(R.id.containerBusquedaSwipe);

        busquedaRecyclerView = (RecyclerView)getActivity().findViewById(R.id.busquedaRecyclerView);

        loadingProgressWheelBusqueda = (ProgressWheel) getActivity().findViewById(R.id.loadingProgressWheelBusqueda);

        containerBusquedaSwipe.setOnRefreshListener(busquedaRefreshListener);

        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        busquedaRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = null;

        if (isTablet) {

            layoutManager = new GridLayoutManager(getActivity(), 3);
            busquedaRecyclerView.setLayoutManager(layoutManager);
        }
        else {
            layoutManager = new LinearLayoutManager(getActivity());
            // use a linear layout manager
            ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            busquedaRecyclerView.setLayoutManager(layoutManager);
        }

        // The divider is added in both layouts, with the vertical orientation even on the grid.
        busquedaRecyclerView.addItemDecoration(new DividerItemBusqueda(getActivity(), LinearLayoutManager.VERTICAL));

        // Example: a one-character word such as "a" fails validation and only a warning appears;
        // "tv" passes and starts the request.
        if (validarPalabra(palabra)) {
            launchBusqueda(palabra);
        }
        else {
            // Word warnings go through the activity's fragment manager, while connection warnings
            // use the child fragment manager.
            Warning.launcWarning("Aviso", "Debes introducir una palabra correcta, minimo de 2 caracteres de longitud", getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items the activity or other fragments already added, so only this
        // fragment's search menu is shown.
        menu.clear();
        if (isTablet)
            inflater.inflate(R.menu.menu_busqueda_tablet, menu);
        else
            inflater.inflate(R.menu.menu_busqueda, menu);

        MenuItem item = menu.findItem(R.id.item_search);

        busquedaSearchView = (SearchView) MenuItemCompat.getActionView(item);
        // The fragment itself receives the query callbacks from the search box.
        busquedaSearchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the Up press as handled; other items fall to the default handling.
        boolean ret=true;
        switch (item.getItemId()){
            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this activity in the
                // manifest, within the same task.
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
            default:
                ret=super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void launchBusqueda(String palabra) {
        // Connectivity is checked before every request; when offline no request is made, and
        // isConnected is cleared so the network-available callback retries the word.
        if (CheckNetworkConnection.isConnectionAvailable(getContext())){
            obtainSearch(palabra);
        } else {
            isConnected = false;
            Warning.launcWarning("Conexión a Internet","No hay una conexión a Internet",getChildFragmentManager());
        }
    }

    private void launchRefreshBusqueda() {
        if (CheckNetworkConnection.isConnectionAvailable(getContext())){
            obtainSearchRefresh(palabra);
        } else {
            isConnected = false;
            // The pull gesture started the swipe spinner, and no response will arrive to stop it,
            // so it is stopped here.
            containerBusquedaSwipe.setRefreshing(false);
            Warning.launcWarning("Conexión a Internet","No hay una conexión a Internet",getChildFragmentManager());
        }
    }

    private boolean validarPalabra(String palabra) {
        // null is rejected before any method is called on it; otherwise two or more characters are
        // required.
        return palabra != null && !palabra.equals("") && palabra.length() >= 2;
    }

    private void clearBusqueda() {
        // Only a non-empty list is cleared; every non-empty list has had an adapter built on it,
        // so notifyDataSetChanged always has an adapter to call.
        if (noteVideoList != null && !noteVideoList.isEmpty()) {
            noteVideoList.clear();
            busquedaAdapterRecyclerView.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // remember the submitted word so that a refresh repeats this search
        palabra = query;
        if (validarPalabra(query)) {
            launchBusqueda(query);
        }
        else {
            Warning.launcWarning("Aviso", "Debes introducir una palabra correcta, minimo de 2 caracteres de longitud", getActivity().getSupportFragmentManager());
        }

        // Returning false leaves the SearchView to carry out its default submit handling as well.
        return false;
    }

    /**
     * A search still running when the screen goes is cancelled, so its answer never reaches a
     * fragment without its activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obtainPetition != null)
            obtainPetition.cancel(true);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone never searches; only a submit does.
        return false;
    }

    private void initAdapter(boolean refresh) {
        // A new adapter is built for every result over the list just received; both branches wire
        // the same click listeners, and the refresh branch also notifies the new adapter.
        busquedaAdapterRecyclerView = new BusquedaAdapterRecyclerView((AppCompatActivity) getActivity(), noteVideoList);

        if (refresh) {
            busquedaAdapterRecyclerView.setOnThumbnailBusquedaClickListener(thumbnailOnClickListener);
            busquedaAdapterRecyclerView.setOnTitleBusquedaClickListener(titleOnClickListener);
            busquedaRecyclerView.setAdapter(busquedaAdapterRecyclerView);
            busquedaAdapterRecyclerView.notifyDataSetChanged();
        }
        else {
            busquedaAdapterRecyclerView.setOnThumbnailBusquedaClickListener(thumbnailOnClickListener);
            busquedaAdapterRecyclerView.setOnTitleBusquedaClickListener(titleOnClickListener);
            busquedaRecyclerView.setAdapter(busquedaAdapterRecyclerView);
        }
    }

    @Override
    public void onNetworkAvailable() {

        // Example: the app starts offline, so launchBusqueda clears isConnected and warns; when
        // the network returns, this repeats the word. After any response isConnected is true, and
        // later network events do nothing.
        if (!isConnected && palabra != null){
            if (validarPalabra(palabra)) {
                launchBusqueda(palabra);
            }
            else {
                Warning.launcWarning("Aviso", "Debes introducir una palabra correcta, minimo de 2 caracteres de longitud", getActivity().getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onNetworkUnavailable() {
        isConnected=false;
    }

    private void obtainSearch(String palabra) {

        // A single POST asks for start 0 and limit 20; nothing in this fragment asks for later
        // pages. Empty strings are sent for the section, channel and year filters.
        Petition petition = new Petition(Entity.POST);
        petition.setTimeConnection(5000);
        petition.addParam("site", "eluniversaltv");
        petition.addParam("section_name", "");
        petition.addParam("channel_name", "");
        petition.addParam("search_text", palabra);
        petition.addParam("year","");
        petition.addParam("output_format", "json");
        petition.addParam("start", 0);
        petition.addParam("limit", 20);

        obtainPetition = new AsyncPetition() {

            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // Any completed response counts as connected, even when obj is null.
                isConnected = true;

                if (loadingProgressWheelBusqueda.getVisibility() == View.VISIBLE) {
                    loadingProgressWheelBusqueda.setVisibility(View.GONE);
                }

                if (obj != null) {
                    // The old list is emptied and its adapter notified before the reference is
                    // replaced, so stale results vanish even when the new list is empty and no
                    // adapter is built.
                    clearBusqueda();
                    // The result is taken to be a list of NoteVideo, matching the model set below.
                    noteVideoList = (List<NoteVideo>)obj;

                    if (noteVideoList.size() != 0) {
                        initAdapter(false);
                    }
                    else {
                        Warning.launcWarning("Aviso", "No se encontraron resultados", getChildFragmentManager());
                    }
                }
                else {
                    Warning.launcWarning("Aviso", "No se encontraron resultados", getChildFragmentManager());
                    clearBusqueda();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The wheel is shown before the request starts and hidden in onPostExecute; the
                // refresh path has no such step.
                if (loadingProgressWheelBusqueda.getVisibility() == View.GONE) {
                    loadingProgressWheelBusqueda.setVisibility(View.VISIBLE);
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.videoportal.example", "/v1/finder/videos"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    private void obtainSearchRefresh(String palabra) {

        Petition petition = new Petition(Entity.POST);
        petition.setTimeConnection(5000);
        petition.addParam("site", "eluniversaltv");
        petition.addParam("section_name", "");
        petition.addParam("channel_name", "");
        petition.addParam("search_text", palabra);
        petition.addParam("year","");
        petition.addParam("output_format", "json");
        petition.addParam("start", 0);
        petition.addParam("limit", 20);

        obtainPetition = new AsyncPetition() {

            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                isConnected = true;

                // Stopped first, whatever the outcome, because the pull gesture started it.
                containerBusquedaSwipe.setRefreshing(false);

                if (obj != null) {
                    noteVideoList = (List<NoteVideo>)obj;

                    // Unlike the first search, an empty but non-null list gives no warning and
                    // simply shows an empty adapter; the old list is replaced, not cleared.
                    initAdapter(true);

                }
                else {
                    Warning.launcWarning("Aviso", "No se encontraron resultados", getChildFragmentManager());
                    clearBusqueda();
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server("http://api.videoportal.example", "/v1/finder/videos"));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
}
