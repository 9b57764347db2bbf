/*
 * Shows the list of videos from one section's feed, with an optional banner ad above it. onCreate
 * reads the section strings that newInstance stored as arguments. onActivityCreated records the
 * screen view, builds the ad from the section's advertising settings, picks a two-column grid on
 * tablets or a vertical list on phones, and starts the first load. The first load and
 * pull-to-refresh each run an AsyncPetition against the feed, and a non-empty result is shown
 * through a new adapter. The isConnected flag is shared with the network callbacks, so a first
 * load that failed for lack of connection is retried when the network returns.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.MinutoAdapterRecyclerView;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Section;
import com.soldania.tv.eluniversaltv.utils.AdvertisingSections;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.ComscoreUniversalTV;
import com.soldania.tv.eluniversaltv.utils.GoogleAnalyticsUniversalTV;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class MinutoXMInutoFragment extends Fragment implements OnInternetListener {

    /**
     * Used as the screen name for both analytics screen calls and as the label of the ad-opened
     * event.
     */
    private static final String NAME_MXM = "Minuto x Minuto";

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both sides must use the same
     * constants.
     */
    public static final String ARG_NAME = "name";
    public static final String ARG_DISPLAY_NAME = "displayName";
    public static final String ARG_FEED = "feed";
    public static final String ARG_ICON = "icon";
    public static final String ARG_COLOR = "color";
    public static final String ARG_SECTION_PLAYER = "sectionPlayer";

    private SwipeRefreshLayout containerMinutoXMinutoView = null;
    private RecyclerView minutoXMinutoRecyclerView = null;
    private MinutoAdapterRecyclerView minutoAdapterRecyclerView = null;
    private PublisherAdView publicidadAdViewMinuto = null;
    private ProgressWheel loadingMinuto = null;
    /**
     * Holds the latest request so onDestroy can cancel it; each new load or refresh overwrites it.
     */
    private AsyncPetition obtainPetition = null;
    /**
     * Replaced as a whole by each successful response and handed to a new adapter, so nothing is
     * merged between loads.
     */
    private List<NoteVideo> noteVideosList = null;
    private Advertising advertising = null;

    private String name = null;
    private String displayName = null;
    private String feed = null;
    private String icon = null;
    private String color = null;

    /**
     * Set in onCreate and read later to choose the ad size, the layout manager and the menu.
     */
    private boolean isTablet = false;
    /**
     * Starts true and becomes false after a failed connectivity check or a network-unavailable
     * callback. It becomes true again whenever a response arrives, even a null one, which stops
     * further retries from onNetworkAvailable.
     */
    private boolean isConnected = true;

    /**
     * The section's five strings are copied into arguments, which the framework restores when it
     * re-creates the fragment through the empty constructor.
     */
    public static MinutoXMInutoFragment newInstance(Section section) {
        MinutoXMInutoFragment fragment = new MinutoXMInutoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, section.getName());
        args.putString(ARG_DISPLAY_NAME, section.getDisplayName());
        args.putString(ARG_FEED, section.getFeed());
        args.putString(ARG_ICON, section.getIcon());
        args.putString(ARG_COLOR, section.getColor());
        fragment.setArguments(args);
        return fragment;
    }

    public MinutoXMInutoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read here because onActivityCreated and onCreateOptionsMenu both depend on it.
        isTablet = ((SoldaNiaApplication) getActivity().getApplication()).isTablet();
        // Without arguments every field stays null, and a null feed is later passed to Server.
        if (getArguments() != null) {
            name = getArguments().getString(ARG_NAME);
            displayName = getArguments().getString(ARG_DISPLAY_NAME);
            feed = getArguments().getString(ARG_FEED);
            icon = getArguments().getString(ARG_ICON);
            color = getArguments().getString(ARG_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_minuto_x_minuto, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Google Analytics
        GoogleAnalyticsUniversalTV.sendScreen((AppCompatActivity) getActivity(), NAME_MXM);
        //ComsCore
        ComscoreUniversalTV.sendScreenComsCore(NAME_MXM);

        //Find View by Id
        advertising = ((SoldaNiaApplication) getActivity().getApplication()).obtainAdvertisingForSection(AdvertisingSections.SECTION);
        // Declared final because the AdListener callbacks below show and hide this container.
        final LinearLayout containerPublicidadMinuto = (LinearLayout) getActivity().findViewById(R.id.containerPublicidadMinuto);
        containerMinutoXMinutoView = (SwipeRefreshLayout) getActivity().findViewById(R.id.containerMinutoXMinutoView);
        minutoXMinutoRecyclerView = (RecyclerView) getActivity().findViewById(R.id.minutoXMinutoRecyclerView);
        // There are three outcomes. No settings hides the container, inactive settings leave it
        // untouched with no ad view, and active settings build an ad view.
        if (advertising != null) {
            if (advertising.isActive()) {
                publicidadAdViewMinuto = new PublisherAdView(getActivity());
                //Validamos si se visualiza en Tablet o en celular
                if (isTablet) {
                    publicidadAdViewMinuto.setAdSizes(AdSize.LEADERBOARD);
                } else {
                    publicidadAdViewMinuto.setAdSizes(AdSize.BANNER);
                }
                publicidadAdViewMinuto.setAdUnitId(advertising.getAd_unit_id());
                // Opening the ad reports an event to both analytics helpers, a successful load
                // makes the container visible, and a failed load hides it.
                publicidadAdViewMinuto.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        GoogleAnalyticsUniversalTV.sendEvent(
                                (AppCompatActivity) getActivity(),
                                "Publicidad",
                                "Banner",
                                "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.SECTION.getName(),
                                NAME_MXM);
                        ComscoreUniversalTV.sendEventComsCore(
                                "Publicidad",
                                "Banner",
                                "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.SECTION.getName());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (containerPublicidadMinuto.getVisibility() == View.GONE) {
                            containerPublicidadMinuto.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        containerPublicidadMinuto.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            containerPublicidadMinuto.setVisibility(View.GONE);
        }
        // The ad view exists only if the active branch ran. It is added to the container first and
        // then asked to load.
        if (publicidadAdViewMinuto != null) {
            containerPublicidadMinuto.addView(publicidadAdViewMinuto);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            publicidadAdViewMinuto.loadAd(adRequest);
        }

        // These views are found through the activity, so their ids must be unique within the
        // activity's whole view tree.
        loadingMinuto = (ProgressWheel) getActivity().findViewById(R.id.loadingProgressWheelMinuto);
        minutoXMinutoRecyclerView.setHasFixedSize(true);
        if (isTablet) {
            // Two columns on tablets; phones get a single vertical list below.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            minutoXMinutoRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            minutoXMinutoRecyclerView.setLayoutManager(linearLayoutManager);
        }
        // A swipe goes through launchRefresh, whose callbacks stop the swipe spinner instead of
        // using the loading wheel.
        containerMinutoXMinutoView.setOnRefreshListener(minutoOnRefreshListener);
        // Called last, because the load callbacks use loadingMinuto and the recycler view's layout
        // set up above.
        launchSection();

    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so the ad runs
        // only inside the resumed state.
        if (publicidadAdViewMinuto != null) {
            publicidadAdViewMinuto.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (publicidadAdViewMinuto != null) {
            publicidadAdViewMinuto.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (publicidadAdViewMinuto != null) {
            publicidadAdViewMinuto.destroy();
        }
        // A load still running is cancelled, so its answer never reaches a fragment without views.
        if (obtainPetition != null) {
            obtainPetition.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so this fragment's items replace the ones already there.
        // Tablets also get a search view bound to the activity's searchable configuration and
        // shown expanded.
        if (isTablet) {
            menu.clear();
            inflater.inflate(R.menu.menu_home_tablet, menu);
            // Search
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);
        } else {
            menu.clear();
            inflater.inflate(R.menu.menu_principal, menu);
        }
    }

    /**
     * Field initializers run at construction, so this listener already exists when
     * onActivityCreated attaches it.
     */
    private SwipeRefreshLayout.OnRefreshListener minutoOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            launchRefresh();
        }
    };

    /**
     * The tapped view's tag must hold the NoteVideo, which is sent to the player under the
     * "noteVideo" extra. The host activity's result is set to RESULT_OK before the player starts.
     */
    private View.OnClickListener onItemMosaicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), PlayerVideoActivity.class);
            intent.putExtra("noteVideo", (NoteVideo) view.getTag());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(intent);
        }
    };

    private void initAdapter() {
        // A new adapter is built on every successful load, so a refresh swaps the whole list.
        minutoAdapterRecyclerView = new MinutoAdapterRecyclerView(noteVideosList, (AppCompatActivity) getActivity());
        minutoAdapterRecyclerView.setOnItemMosaicClickListener(onItemMosaicClickListener);
        minutoXMinutoRecyclerView.setAdapter(minutoAdapterRecyclerView);
    }

    /**
     * Metodo para hacer la validacion de conexion a internet y consumir el servicio
     **/
    private void launchSection() {
        //Verificamos si hay conexion a internet
        if (CheckNetworkConnection.isConnectionAvailable(getContext())) {
            obtainMinuto();
        } else {
            isConnected = false;
            Warning.launcWarning("Conexión a Internet", "No hay una conexión a internet", getChildFragmentManager());
        }
    }

    /**
     * Metodo para hacer la validacion de conexion a internet cuando se refresca
     **/
    private void launchRefresh() {
        //Verificamos si hay conexion a internet
        if (CheckNetworkConnection.isConnectionAvailable(getContext())) {
            obtainMinutoRefresh();
        } else {
            isConnected = false;
            containerMinutoXMinutoView.setRefreshing(false);
            Warning.launcWarning("Conexión a Internet", "No hay una conexión a internet", getChildFragmentManager());
        }
    }


    @Override
    public void onNetworkAvailable() {
        // The retry happens only when the last known state was offline and no adapter exists yet.
        // An empty or failed result also leaves the adapter null.
        if (!isConnected) {
            if (minutoAdapterRecyclerView == null) {
                launchSection();
            }
        }
    }

    @Override
    public void onNetworkUnavailable() {
        isConnected = false;
    }


    /**
     * Metodo para consultar el servicio de los videos de la seccion
     */
    private void obtainMinuto() {
        //Inicializamos la peticion para obtener los videos de la seccion
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Any completed request, including a null result, marks the fragment as connected.
                isConnected = true;
                if (loadingMinuto.getVisibility() == View.VISIBLE) {
                    loadingMinuto.setVisibility(View.GONE);
                }
                // A null result shows the error warning, an empty list shows the "no videos"
                // warning, and anything else fills the list.
                if (o != null) {
                    noteVideosList = (List<NoteVideo>) o;
                    if (noteVideosList.size() != 0) {
                        initAdapter();
                    } else {
                        Warning.launcWarning("Aviso", "No se encontraron videos de la sección", getChildFragmentManager());
                    }
                } else {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingMinuto.getVisibility() == View.GONE) {
                    loadingMinuto.setVisibility(View.VISIBLE);
                }
            }
        };
        // The result is cast to List<NoteVideo> in onPostExecute, and the server comes from the
        // section's feed argument.
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server(feed));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    /**
     * Metodo para consultar el servicio de los videos de la seccion cuando se refresca
     */
    private void obtainMinutoRefresh() {
        //Inicializamos la peticion para obtener los videos de la seccion
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        // It matches obtainMinuto's request except in feedback: it stops the swipe spinner and
        // never touches the loading wheel.
        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                isConnected = true;
                containerMinutoXMinutoView.setRefreshing(false);
                if (o != null) {
                    noteVideosList = (List<NoteVideo>) o;
                    if (noteVideosList.size() != 0) {
                        initAdapter();
                    } else {
                        Warning.launcWarning("Aviso", "No se encontraron videos de la sección", getChildFragmentManager());
                    }
                } else {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }

        };
        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server(feed));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
}
