package com.soldania.tv.eluniversaltv.ui;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.SectionPagerAdapter;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.AdvertisingSections;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.ComscoreUniversalTV;
import com.soldania.tv.eluniversaltv.utils.GoogleAnalyticsUniversalTV;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.soldania.tv.eluniversaltv.widget.JazzyViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que conforma el {@link Fragment} para las noticias
 * ARG_DISPLAY_NAME parametro usado para el nombre de la sección
 * ARG_FEED parametro usado para la creacion del feed de la sección
 * ARG_ICON parametro usado para el icon de la sección
 * ARG_COLOR parametro usado para el color de la sección
 */
public class SectionFragment extends Fragment implements OnInternetListener{
    //region Atributos
    public final static String ARG_SECTION_PLAYER = "sectionPlayer";
    public final static String ARG_DISPLAY_NAME = "displayName";
    public final static String ARG_FEED = "feed";
    public final static String ARG_ICON = "icon";
    public final static String ARG_COLOR = "color";

    private String displayName;
    private String feed;
    private String icon;
    private String color;

    private JazzyViewPager sectionViewPager = null;
    private PublisherAdView publicidadAdViewSection = null;

    //Variables de publicidad
    private int limit = 0;
    private Advertising advertisingIntersitial = null;
    private PublisherInterstitialAd publisherInterstitialAd = null;
    private PublisherAdRequest adRequest = null;

    private ProgressWheel sectionProgressWheel = null;
    private AsyncPetition obtainPetition = null;
    private SectionPagerAdapter sectionPagerAdapter = null;

    private List<ItemSectionFragment> sectionItems = null;
    private NoteVideo noteVideo = null;
    private Advertising advertising = null;
    private boolean isTablet = false;
    private boolean isConnected = false;
    //endregion

    /**
     * Constructor
     */
    public SectionFragment() {
    }

    /**
     * Metodo usado para crear el fragment e inicialiar sus atributos
     * displayName nombre de la sección
     * feed  Feed para cargar las noticias de la sección
     * icon Icono correspondiente a la sección
     * color Color de la sección
     * @return El fragment creado y configurado
     */
    public static SectionFragment newInstance(String displayName, String feed, String icon, String color) {
        // Arguments travel in a Bundle so they are restored when the framework recreates the
        // fragment through the empty constructor.
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISPLAY_NAME, displayName);
        args.putString(ARG_FEED, feed);
        args.putString(ARG_ICON, icon);
        args.putString(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity's Application must be an SoldaNiaApplication. On tablets this
        // fragment also supplies the options menu.
        isTablet = ((SoldaNiaApplication) getActivity().getApplication()).isTablet();

        if(isTablet){
            setHasOptionsMenu(true);
        }

        if (getArguments() != null) {
            this.displayName = getArguments().getString(ARG_DISPLAY_NAME);
            this.feed = getArguments().getString(ARG_FEED);
            this.icon = getArguments().getString(ARG_ICON);
            this.color = getArguments().getString(ARG_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs again whenever the view is rebuilt for the same instance. A pager adapter from an
        // earlier response is then reattached at the end, while a new request is started as well.
        super.onActivityCreated(savedInstanceState);
        GoogleAnalyticsUniversalTV.sendScreen((AppCompatActivity) getActivity(), displayName);
        ComscoreUniversalTV.sendScreenComsCore(displayName);

        //intenta obtener el bloque publicitario de la sección
        advertising = ((SoldaNiaApplication) getActivity().getApplication()).obtainAdvertisingForSection(AdvertisingSections.SECTION);
        //obtenemos el progress wheel
        sectionProgressWheel = (ProgressWheel) getActivity().findViewById(R.id.loadingProgressWheelSection);
        //obtenemos el viewpager
        sectionViewPager = (JazzyViewPager) getActivity().findViewById(R.id.sectionViewPager);

        // These views are resolved through the activity rather than the fragment's own view. Their
        // ids must therefore be reachable from the activity's hierarchy at this point.
        LinearLayout containerPublicidadSection = (LinearLayout) getActivity().findViewById(R.id.containerPublicidadSection);

        sectionViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        sectionViewPager.setPageMargin(20);
        // A missing advertising block hides the container. An inactive block leaves the container
        // as laid out but adds no ad view. The ad size follows the device: leaderboard on tablets,
        // banner otherwise.
        if(advertising != null){
            if(advertising.isActive()){
                // An ad view from an earlier view of this fragment is released first.
                if(publicidadAdViewSection != null)
                    publicidadAdViewSection.destroy();
                //instanciamos nuestra publicidad
                publicidadAdViewSection = new PublisherAdView(getActivity());
                if(isTablet){
                    publicidadAdViewSection.setAdSizes(AdSize.LEADERBOARD);
                }
                else{
                    publicidadAdViewSection.setAdSizes(AdSize.BANNER);
                }

                publicidadAdViewSection.setAdUnitId(advertising.getAd_unit_id());


                publicidadAdViewSection.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        GoogleAnalyticsUniversalTV.sendEvent((AppCompatActivity) getActivity(),
                                "Publicidad",
                                "Banner",
                                "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.SECTION.getName(),
                                displayName);
                        ComscoreUniversalTV.sendEventComsCore("Publicidad",
                                "Banner",
                                "Selecciono un evento publicitario de la sección:  "  + AdvertisingSections.SECTION.getName());

                    }

                    // The container is shown only once an ad has loaded, and it is hidden again on
                    // any load failure.
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (containerPublicidadSection.getVisibility() == View.GONE)
                            containerPublicidadSection.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        containerPublicidadSection.setVisibility(View.GONE);
                    }
                });
            }
        }
        else{
            containerPublicidadSection.setVisibility(View.GONE);
        }
        //añadimos nuestra publicidad
        if(publicidadAdViewSection != null)
            containerPublicidadSection.addView(publicidadAdViewSection);

        // The ad view is already in the container before loadAd. The request is built even when no
        // ad view exists, but it is used only when one does.
        adRequest = new PublisherAdRequest.Builder()
                .build();

        if(publicidadAdViewSection != null)
            publicidadAdViewSection.loadAd(adRequest);


        //conseguimos las noticias de la seción
        launchSection();

        //agregamos el pagerAdapter si ya tenemos uno
        if(sectionPagerAdapter != null)
            sectionViewPager.setAdapter(sectionPagerAdapter);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume. onDestroy
        // releases it before super.
        if(publicidadAdViewSection != null)
            publicidadAdViewSection.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(publicidadAdViewSection != null)
            publicidadAdViewSection.resume();
    }

    @Override
    public void onDestroy() {
        if(publicidadAdViewSection != null)
            publicidadAdViewSection.destroy();
        // A load still running is cancelled, so its answer never reaches a fragment without its
        // activity.
        if(obtainPetition != null)
            obtainPetition.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if(isTablet) {

            // Clearing first drops items added by the activity or other fragments, so only this
            // fragment's menu is shown.
            menu.clear();
            inflater.inflate(R.menu.menu_home_tablet, menu);

            //configuración del buscador
            final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
            // The SearchView receives the searchable configuration of the hosting activity's
            // component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);
        }else{
            menu.clear();
            inflater.inflate(R.menu.menu_principal, menu);
        }
    }

    /**
     * Metodo que lanza el servicio para obtener todas las noticias de la sección
     */
    private void launchSection(){

        // Without a connection only a warning is shown. onNetworkAvailable retries while no pager
        // adapter exists.
        if (CheckNetworkConnection.isConnectionAvailable(getContext())) {
            obtainSection();
        } else {
            Warning.launcWarning("Conexión a Internet", "No hay una conexión a Internet", getChildFragmentManager());
        }
    }

    /***
     * Método que crea los componentes rellena los items del RecyclerView con
     * ItemSectionFragments hillos del SectionFragment
     * @param noteVideosList La lista de videos usada para llenar el dataset del RecyclerView
     */

    protected void obtainsItemsSection(List<NoteVideo> noteVideosList) {

        // The list is replaced, not appended to, and an empty response yields an empty pager. Each
        // item receives the total video count and the section name.
        sectionItems = new ArrayList<>();

        for (int indice = 0; indice < noteVideosList.size(); indice++) {
            noteVideosList.get(indice).setIndice(indice + 1);
            sectionItems.add(ItemSectionFragment.newInstance(noteVideosList.get(indice), noteVideosList.size(), displayName));
        }
    }

    /**
     * Escuchador implementado de OnInternetListener
     * Metodo que se manda a llamar cuando se reestablece la conexión con internet
     */
    @Override
    public void onNetworkAvailable() {
        // Retries only while no response has produced a pager adapter. A failed response leaves it
        // null, so a later reconnect retries. A fresh ad request is also sent.
        if(!isConnected && sectionPagerAdapter == null){

            adRequest = new PublisherAdRequest.Builder()
                    .build();

            if(publicidadAdViewSection != null)
                publicidadAdViewSection.loadAd(adRequest);
            launchSection();
        }

    }

    /**
     * Escuchador implementado de OnInternetListener
     * Metodo que se manda a llamar cuando se indica que no existe conexion a internet
     */
    @Override
    public void onNetworkUnavailable() {
        isConnected = false;
    }

    /**
     * Metodo usado creacion para obtener los datos de los videos de una sección en especifica
     */
    private void obtainSection() {

        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);

        obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A null result means the request failed. sectionPagerAdapter then stays unset,
                // which keeps onNetworkAvailable willing to retry.
                if (result != null) {

                    List<NoteVideo> noteVideosList = (List<NoteVideo>) result;

                    obtainsItemsSection(noteVideosList);

                    //obtiene la publicidad para usar intersticial
                    advertisingIntersitial = ((SoldaNiaApplication) getActivity().getApplication()).obtainAdvertisingForSection(AdvertisingSections.RANDOM);

                    if(advertisingIntersitial != null) {
                        if (advertisingIntersitial.isActive()) {
                            //obtiene el tiempo en que se mostrarán le intersticial
                            try{
                                // A showtime of "3" gives a limit of 3. Zero and non-numeric text
                                // fall back to 5, and any other integer is used as given. The
                                // limit reaches the pager adapter together with the interstitial.
                                limit = Integer.parseInt(advertisingIntersitial.getShowtime());

                                if(limit == 0){
                                    limit = 5;
                                }
                            }catch (NumberFormatException ex){
                                limit = 5;
                            }

                            //instanciamos nuesto publisherInterstitialAd
                            publisherInterstitialAd = new PublisherInterstitialAd(getActivity());
                            publisherInterstitialAd.setAdUnitId(advertisingIntersitial.getAd_unit_id());

                            //agregamos la lista de fragments que contiene todos los videos de la sección actual
                            sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), sectionItems, sectionViewPager,
                                    publisherInterstitialAd, (AppCompatActivity) getActivity(), limit);
                        }
                        else{
                            sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), sectionItems, sectionViewPager);
                        }
                    }
                    else{
                        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), sectionItems, sectionViewPager);
                    }
                    sectionViewPager.setAdapter(sectionPagerAdapter);
                    // The adapter is also the page-change listener, so it receives every page
                    // switch.
                    sectionViewPager.setOnPageChangeListener(sectionPagerAdapter);

                    // The spinner is hidden on both success and failure.
                    if(sectionProgressWheel.getVisibility() == View.VISIBLE)
                        sectionProgressWheel.setVisibility(View.GONE);
                } else {
                    if(sectionProgressWheel.getVisibility() == View.VISIBLE)
                        sectionProgressWheel.setVisibility(View.GONE);

                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(sectionProgressWheel.getVisibility() == View.GONE)
                    sectionProgressWheel.setVisibility(View.VISIBLE);
            }
        };

        obtainPetition.setModel(new NoteVideo());
        // The feed string from the arguments alone selects the section. No parameters are added to
        // this request.
        obtainPetition.setServer(new Server(feed));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }
}
