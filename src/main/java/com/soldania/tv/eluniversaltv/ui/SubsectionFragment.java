/*
 * Shows one subsection as a vertical mosaic of videos fetched from the subsection's feed, with an
 * optional banner ad above it. newInstance packs the Subsection's fields into arguments that
 * onCreate reads back, and onActivityCreated then finds the views, sets up the ad, the list and
 * pull-to-refresh, and starts the first load. Both load paths run an AsyncPetition against the
 * feed, store the returned list, number it with initMosaic and give it to a new adapter through
 * initAdapter. The ad view follows the fragment's pause, resume and destroy, and
 * onNetworkAvailable repeats the ad request and the load while isConnected is false and no adapter
 * exists yet.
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
import com.soldania.tv.eluniversaltv.adapter.MosaicAdapterRecyclerView;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.listeners.OnItemMosaicClickListener;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Subsection;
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

public class SubsectionFragment extends Fragment implements OnInternetListener {

    /**
     * Bundle keys for the five Subsection strings; newInstance and onCreate must use the same keys
     * for the values to come back.
     */
    private static final String ARG_NAME = "name";
    private static final String ARG_DISPLAYNAME = "displayName";
    private static final String ARG_FEED = "feed";
    private static final String ARG_ICON = "icon";
    private static final String ARG_COLOR = "color";

    private String name;
    private String displayName;
    private String feed;
    private String icon;
    private String color;

    /**
     * Holds the last list returned by a load; initMosaic writes a position into each item and
     * initAdapter hands the list to the adapter.
     */
    private List<NoteVideo> noteVideosList = null;
    private Advertising advertising = null;
    private SwipeRefreshLayout containerSubsectionView = null;
    private RecyclerView mosaicSubsectionRecyclerView = null;
    private ProgressWheel loadingProgressWheelSubsection = null;
    private MosaicAdapterRecyclerView mosaicAdapterRecyclerView = null;
    private PublisherAdView publicidadAdViewSubsection = null;
    /**
     * The most recent load task, whichever path started it.
     */
    private AsyncPetition obtainPetition = null;
    /**
     * Rebuilt each time an ad load starts, in onActivityCreated and again in onNetworkAvailable.
     */
    PublisherAdRequest adRequest = null;

    private boolean isTablet = false;
    /**
     * Set true by any finished load, whether it returned a list or null, and set false only by
     * onNetworkUnavailable; with a null adapter it decides whether onNetworkAvailable retries.
     */
    private boolean isConnected = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the data
     * comes through the arguments set in newInstance instead.
     */
    public SubsectionFragment() {

    }

    /**
     * Storing the values as arguments rather than fields lets them survive the fragment being
     * recreated, because the arguments bundle is restored with it.
     */
    public static SubsectionFragment newInstance(Subsection subsection) {
        SubsectionFragment fragment = new SubsectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NAME, subsection.getName());
        bundle.putString(ARG_DISPLAYNAME, subsection.getDisplayName());
        bundle.putString(ARG_FEED, subsection.getFeed());
        bundle.putString(ARG_ICON, subsection.getIcon());
        bundle.putString(ARG_COLOR, subsection.getColor());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the fragment's onCreateOptionsMenu is called.
        setHasOptionsMenu(true);
        // This assumes the application object is an SoldaNiaApplication. The flag chooses the
        // ad size, the menu and the mosaic limit.
        isTablet = ((SoldaNiaApplication) getActivity().getApplication()).isTablet();

        // Built with the bare constructor and no arguments, all five fields stay null, and a null
        // feed then goes to Server in each load.
        if (getArguments() != null) {
            name = getArguments().getString(ARG_NAME);
            displayName = getArguments().getString(ARG_DISPLAYNAME);
            feed = getArguments().getString(ARG_FEED);
            icon = getArguments().getString(ARG_ICON);
            color = getArguments().getString(ARG_COLOR);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subsection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The screen is reported under the display name each time the host activity is created.
        GoogleAnalyticsUniversalTV.sendScreen((AppCompatActivity) getActivity(), displayName);
        ComscoreUniversalTV.sendScreenComsCore(displayName);

        // The advertising config for the shared section slot; when it is null the ad container is
        // hidden outright.
        advertising = ((SoldaNiaApplication) getActivity().getApplication()).obtainAdvertisingForSection(AdvertisingSections.SECTION);
        final LinearLayout containerPublicidadSubsection = (LinearLayout) getActivity().findViewById(R.id.containerPublicidadSubsection);

        containerSubsectionView = (SwipeRefreshLayout) getActivity().findViewById(R.id.containerSubsectionView);
        mosaicSubsectionRecyclerView = (RecyclerView) getActivity().findViewById(R.id.mosaicSubsectionRecyclerView);

        // An inactive config creates no ad view and leaves the container as laid out, so the null
        // check below skips the request.
        if (advertising != null) {
            if (advertising.isActive()) {
                publicidadAdViewSubsection = new PublisherAdView(getActivity());
                // Tablets get the leaderboard size and phones the standard banner.
                if (isTablet) {
                    publicidadAdViewSubsection.setAdSizes(AdSize.LEADERBOARD);
                } else {
                    publicidadAdViewSubsection.setAdSizes(AdSize.BANNER);
                }
                publicidadAdViewSubsection.setAdUnitId(advertising.getAd_unit_id());
                publicidadAdViewSubsection.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        GoogleAnalyticsUniversalTV.sendEvent((AppCompatActivity) getActivity(), "Publicidad", "Banner", "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.SECTION.getName(), displayName);
                        ComscoreUniversalTV.sendEventComsCore("Publicidad", "Banner", "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.SECTION.getName());
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A failed load hides the container; onAdLoaded shows it again if a later
                        // request succeeds, such as the one sent from onNetworkAvailable.
                        containerPublicidadSubsection.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (containerPublicidadSubsection.getVisibility() == View.GONE) {
                            containerPublicidadSubsection.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            containerPublicidadSubsection.setVisibility(View.GONE);
        }

        // The ad view is only non-null when the config was active, so the container gets one ad
        // view and one request here.
        if (publicidadAdViewSubsection != null) {
            containerPublicidadSubsection.addView(publicidadAdViewSubsection);
            adRequest = new PublisherAdRequest.Builder().build();
            publicidadAdViewSubsection.loadAd(adRequest);
        }

        loadingProgressWheelSubsection = (ProgressWheel) getActivity().findViewById(R.id.loadingProgressWheelSubsection);

        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // measuring itself again.
        mosaicSubsectionRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mosaicSubsectionRecyclerView.setLayoutManager(linearLayoutManager);

        // Pull-to-refresh goes through launchRefresh, which also stops the spinner when there is
        // no connection.
        containerSubsectionView.setOnRefreshListener(containerSubsectionOnRefreshListener);

        // The first load starts only after the views above are found, because its callbacks use
        // the progress wheel.
        launchSubsection();
    }

    @Override
    public void onPause() {
        if (publicidadAdViewSubsection != null) {
            publicidadAdViewSubsection.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (publicidadAdViewSubsection != null) {
            publicidadAdViewSubsection.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (publicidadAdViewSubsection != null) {
            publicidadAdViewSubsection.destroy();
        }
        // A load still running is cancelled, so its answer never reaches a fragment without views.
        if (obtainPetition != null) {
            obtainPetition.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing all existing items first leaves only the items inflated below in the menu.
        menu.clear();

        if (isTablet) {
            inflater.inflate(R.menu.menu_home_tablet, menu);
        } else {
            inflater.inflate(R.menu.menu_home, menu);
        }

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The inflated menu must have a menu_search item whose action view is a SearchView; its
        // searchable info comes from the host activity's component.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
    }

    /**
     * On a connection, starts the load that shows the progress wheel; otherwise shows the offline
     * warning through the child fragment manager and starts no load.
     */
    private void launchSubsection() {
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            obtainSubsection();
        } else {
            Warning.launcWarning("Conexión a Internet", "No hay conexión a Internet", getChildFragmentManager());
        }
    }

    /**
     * Unlike launchSubsection, the offline branch must stop the swipe spinner itself, because no
     * load will run to stop it.
     */
    private void launchRefresh() {
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            obtainSubsectionRefresh();
        } else {
            containerSubsectionView.setRefreshing(false);
            Warning.launcWarning("Conexión a Internet", "No hay conexión a Internet", getChildFragmentManager());
        }
    }

    // Assigns each video a repeating mosaic position from 1 up to the layout limit
    private void initMosaic() {
        if (noteVideosList != null && !noteVideosList.isEmpty()) {
            int posicionMosaic = 1;
            int limitMosaico = 0;
            if (isTablet) {
                limitMosaico = 5;
            } else {
                limitMosaico = 4;
            }

            // For example, on a phone with limit 4 and six videos the positions become 1, 2, 3, 4,
            // 1, 2; on a tablet with limit 5 they become 1, 2, 3, 4, 5, 1.
            for (int indice = 0; indice < noteVideosList.size(); indice++) {
                if (posicionMosaic > limitMosaico) {
                    posicionMosaic = 1;
                }

                noteVideosList.get(indice).setPositionMosaic(posicionMosaic);
                posicionMosaic++;
            }
        }
    }

    /**
     * A new adapter is built on every call, so a refresh replaces the whole list shown instead of
     * updating it in place.
     */
    private void initAdapter() {
        mosaicAdapterRecyclerView = new MosaicAdapterRecyclerView(noteVideosList, (AppCompatActivity) getActivity(), isTablet);
        mosaicAdapterRecyclerView.setOnItemMosaicClickListener(onItemMosaicClickListener);
        mosaicSubsectionRecyclerView.setAdapter(mosaicAdapterRecyclerView);
    }

    @Override
    public void onNetworkAvailable() {

        // A load that returned null still sets isConnected, so it is retried here only after
        // onNetworkUnavailable has cleared the flag; once an adapter exists, regaining the network
        // does nothing.
        if (!isConnected && mosaicAdapterRecyclerView == null) {
            if (publicidadAdViewSubsection != null) {
                adRequest = new PublisherAdRequest.Builder().build();
                publicidadAdViewSubsection.loadAd(adRequest);
            }
            launchSubsection();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        isConnected = false;
    }

    private SwipeRefreshLayout.OnRefreshListener containerSubsectionOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            launchRefresh();
        }
    };

    /**
     * The clicked view's tag must hold the NoteVideo, which is passed to the player as the
     * noteVideo extra; the host activity's result is set to OK before the player starts.
     */
    private OnItemMosaicClickListener onItemMosaicClickListener = new OnItemMosaicClickListener() {
        @Override
        public void onClick(final View view) {
            Intent playerIntent = new Intent(getActivity(), PlayerVideoActivity.class);
            playerIntent.putExtra("noteVideo", (NoteVideo) view.getTag());
            // If a PlayerVideoActivity is already in the task, the activities above it are closed
            // and it receives this intent rather than a new copy being stacked.
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(playerIntent);
        }
    };

    private void obtainSubsection() {
        // Each call replaces obtainPetition with a new task. The earlier task is not cancelled
        // here; onDestroy cancels the last one.
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);

        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Set on any finished load, including a null result, which is what blocks the
                // retry in onNetworkAvailable.
                isConnected = true;

                // The wheel shown in onPreExecute is hidden before the result is handled, so it
                // goes away on success and on failure.
                if (loadingProgressWheelSubsection.getVisibility() == View.VISIBLE) {
                    loadingProgressWheelSubsection.setVisibility(View.GONE);
                }

                if (result != null) {
                    // The result is cast without a check; initMosaic then uses its items as
                    // NoteVideo, matching the model set below.
                    noteVideosList = (List) result;
                    initMosaic();
                    initAdapter();
                } else {
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the request starts, so the wheel is visible for
                // the whole wait.
                if (loadingProgressWheelSubsection.getVisibility() == View.GONE) {
                    loadingProgressWheelSubsection.setVisibility(View.VISIBLE);
                }
            }
        };

        obtainPetition.setModel(new NoteVideo());
        obtainPetition.setServer(new Server(feed));
        obtainPetition.setReload(false);

        obtainPetition.execute(petition);
    }

    /**
     * Sends the same request as obtainSubsection but has no onPreExecute, so the swipe spinner
     * rather than the progress wheel shows the wait.
     */
    private void obtainSubsectionRefresh() {
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);

        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                isConnected = true;
                // The spinner is stopped whatever the result, so a failed refresh does not leave
                // it running.
                containerSubsectionView.setRefreshing(false);

                if (result != null) {
                    // A successful refresh goes through the same numbering and new adapter as the
                    // first load, replacing the earlier list.
                    noteVideosList = (List) result;
                    initMosaic();
                    initAdapter();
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
