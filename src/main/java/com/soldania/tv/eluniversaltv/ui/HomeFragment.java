/*
 * Shows the home screen: a tabbed pager with one ItemSectionHomeFragment page per subsection of
 * the Section passed in the arguments, plus an optional ad banner above it. onCreate reads the
 * Section and the device type. onViewCreated records the screen view, sets up the banner, then
 * calls initAdapter, which either reuses pages already built or installs an empty adapter and
 * starts MosaicAsynkTask. The task builds the page list off the main thread into sectionItems, and
 * its onPostExecute installs an adapter over that list or shows a warning. The task and the
 * network callbacks share isConnected and sectionItems, so a returning connection reloads only
 * when no pages exist yet.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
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
import com.soldania.tv.eluniversaltv.adapter.SectionHomePagerAdapter;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.Section;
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
import com.telvevel.webservices.petitions.AsyncPetition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements OnInternetListener
{
    /**
     * Bundle key under which newInstance stores the Section and onCreate reads it back.
     */
    private static final String ARG_SECTION_HOME = "homeSection";
    /**
     * Screen name sent to both analytics calls and used as the label of the ad click event.
     */
    private static final String NAME_HOME = "Home";
    private ProgressWheel loadingProgressWheel = null;
    private ViewPager seccionViewPager = null;
    private TabPageIndicator seccionIndicator = null;
    private SectionHomePagerAdapter sectionHomePagerAdapter = null;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private PublisherAdView publicidadAdViewHome = null;
    private Advertising advertising = null;
    /**
     * Stays null until a load with a connection finds at least one subsection; initAdapter and
     * onNetworkAvailable use null to decide whether a load is still needed.
     */
    private ArrayList<ItemSectionHomeFragment> sectionItems = null;
    private Section homeSection = null;
    private AsyncPetition obtainPetition = null;
    private MosaicAsynkTask mosaicAsynkTask = null;
    private boolean isTablet = false;
    private boolean isConnected = false;

    public static HomeFragment newInstance(Section homeSection)
    {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION_HOME, homeSection);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Read once here; it picks the banner size, the menu resource, and whether
        // onNetworkAvailable also looks for the suggestions panel.
        isTablet = ((SoldaNiaApplication)getActivity().getApplication()).isTablet();

        Bundle argsBundle = getArguments();
        if (argsBundle != null)
        {
            // Without arguments homeSection stays null, and the load then ends in the error
            // warning rather than showing pages.
            homeSection = (Section) argsBundle.getSerializable(ARG_SECTION_HOME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        GoogleAnalyticsUniversalTV.sendScreen((AppCompatActivity)getActivity(), NAME_HOME);
        ComscoreUniversalTV.sendScreenComsCore(NAME_HOME);

        advertising = ((SoldaNiaApplication)getActivity().getApplication()).obtainAdvertisingForSection(AdvertisingSections.HOME);
        // These views are looked up in the whole activity hierarchy through getActivity(), not
        // only in the view passed to this method.
        seccionViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        seccionIndicator = (TabPageIndicator) getActivity().findViewById(R.id.indicator);
        loadingProgressWheel = (ProgressWheel) getActivity().findViewById(R.id.loadingProgressWheel);
        final LinearLayout container = (LinearLayout) getActivity().findViewById(R.id.containerPublicidadHome);

        // With no Advertising entry for the home section none of the banner code runs, and the
        // container keeps whatever visibility the layout gives it.
        if (advertising != null)
        {
            if (advertising.isActive())
            {
                // An ad view from an earlier view of this fragment is released first.
                if (publicidadAdViewHome != null)
                {
                    publicidadAdViewHome.destroy();
                }
                publicidadAdViewHome = new PublisherAdView(getActivity());
                // Tablets request the wider leaderboard size and phones the standard banner.
                if (isTablet)
                {
                    publicidadAdViewHome.setAdSizes(AdSize.LEADERBOARD);
                }
                else
                {
                    publicidadAdViewHome.setAdSizes(AdSize.BANNER);
                }
                publicidadAdViewHome.setAdUnitId(advertising.getAd_unit_id());

                publicidadAdViewHome.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdOpened()
                    {
                        super.onAdOpened();
                        GoogleAnalyticsUniversalTV.sendEvent((AppCompatActivity)getActivity(), "Publicidad", "Banner", "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.HOME.getName(), NAME_HOME);
                        ComscoreUniversalTV.sendEventComsCore("Publicidad", "Banner", "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.HOME.getName());
                    }

                    @Override
                    public void onAdFailedToLoad(int i)
                    {
                        super.onAdFailedToLoad(i);
                        // A failed load collapses the container so the pager takes the space.
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded()
                    {
                        super.onAdLoaded();
                        // A later load that succeeds shows the container again after an earlier
                        // failure hid it.
                        if (container.getVisibility() == View.GONE)
                        {
                            container.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The new ad view is added to the container before the request is sent, so a
                // loaded ad appears in place.
                container.addView(publicidadAdViewHome);

                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                publicidadAdViewHome.loadAd(adRequest);
            }
            else
            {
                container.setVisibility(View.GONE);
            }
        }
        // Runs whether or not a banner was set up, so the pager is always prepared.
        initAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first removes items placed by the activity or other fragments, leaving only
        // this screen's menu.
        menu.clear();
        if (isTablet)
        {
            inflater.inflate(R.menu.menu_home_tablet, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_home, menu);
        }

        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Search info comes from the host activity's component, so submitted queries go to the
        // searchable set up for that activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Shows the search field open rather than as an icon.
        searchView.setIconifiedByDefault(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (publicidadAdViewHome != null)
        {
            // The ad view is paused and resumed together with the fragment so it does no work
            // while the screen is hidden.
            publicidadAdViewHome.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (publicidadAdViewHome != null)
        {
            publicidadAdViewHome.resume();
        }
    }

    @Override
    public void onDestroy()
    {
        if (publicidadAdViewHome != null)
        {
            publicidadAdViewHome.destroy();
        }
        // A load still running is cancelled, so its answer never reaches a fragment without views.
        if (mosaicAsynkTask != null)
        {
            mosaicAsynkTask.cancel(true);
        }
        super.onDestroy();
    }

    private void launchHome()
    {
        // A fresh task is created on every call because an AsyncTask can run only once.
        mosaicAsynkTask = new MosaicAsynkTask();
        mosaicAsynkTask.execute();
    }

    private void initAdapter()
    {
        // Null on first creation; when the view is rebuilt after pages were built, the same page
        // list is reused and nothing is fetched again.
        if (sectionItems == null)
        {
            // An adapter with no pages is installed at once so the pager and tab indicator have
            // something to bind to while the task runs.
            sectionHomePagerAdapter = new SectionHomePagerAdapter(getChildFragmentManager());
            seccionViewPager.setAdapter(sectionHomePagerAdapter);
            seccionIndicator.setViewPager(seccionViewPager);
            launchHome();
        }
        else
        {
            sectionHomePagerAdapter = new SectionHomePagerAdapter(getChildFragmentManager(), sectionItems);
            seccionViewPager.setAdapter(sectionHomePagerAdapter);
            seccionIndicator.setViewPager(seccionViewPager);
        }
    }

    @Override
    public void onNetworkAvailable()
    {
        // Acts only on a change from disconnected to connected; isConnected starts false, so the
        // first callback also counts as a change.
        if (!isConnected)
        {
            isConnected = true;

            if (sectionItems == null)
            {
                launchHome();
            }

            if (((SoldaNiaApplication)getActivity().getApplication()).isTablet())
            {
                // On tablets the suggestions fragment in container_suggestion is refreshed only
                // when it has nothing to show.
                RecommendedFragment recommendedFragment = (RecommendedFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container_suggestion);
                if (recommendedFragment.isRecommendedEmpty())
                {
                    recommendedFragment.pullToRefresh();
                }
            }
        }
    }

    @Override
    public void onNetworkUnavailable()
    {
        isConnected = false;
    }

    /**
     * Builds the home pages in the background; its boolean result and checkConnectionNetwork
     * together choose one of three outcomes in onPostExecute.
     */
    private class MosaicAsynkTask extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
         * background step visible to the post-execute step.
         */
        private boolean checkConnectionNetwork = false;
        private boolean refresh = false;

        @Override
        protected Boolean doInBackground(String... params)
        {
            Boolean result;
            try
            {
                // Offline the result is still true, and only this flag, left false, sends
                // onPostExecute to the no-connection warning.
                if (CheckNetworkConnection.isConnectionAvailable(getActivity()))
                {
                    checkConnectionNetwork = true;
                    if (homeSection != null)
                    {
                        // With a null or empty subsection list the result is still true but
                        // sectionItems is left unchanged.
                        if ((homeSection.getSubsection() != null) && (homeSection.getSubsection().size() != 0))
                        {
                            // The pages are built apart and published whole, so the main thread
                            // never sees a half-built list.
                            ArrayList<ItemSectionHomeFragment> items = new ArrayList<>();
                            for (int indice = 0; indice < homeSection.getSubsection().size(); indice++)
                            {
                                // Each page gets the subsection's display name as its title and
                                // the subsection itself, so it fetches its own videos.
                                items.add(ItemSectionHomeFragment.newInstance(homeSection.getSubsection().get(indice).getDisplayName(), homeSection.getSubsection().get(indice)));
                            }
                            sectionItems = items;
                        }
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                }
                else
                {
                    checkConnectionNetwork = false;
                    result = true;
                }
            }
            catch (Exception ex)
            {
                // An exception before checkConnectionNetwork is set leaves it false, so it shows
                // the no-connection warning; one after it shows the error warning.
                result = false;
            }
            return result;
        }

        @Override
        protected void onPreExecute()
        {
            loadingProgressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            // Three cases, for example: online with pages built gives (true, true) and shows the
            // pages; offline gives (true, false) and the no-connection warning; a null homeSection
            // gives (false, true) and the error warning.
            if (aBoolean && checkConnectionNetwork)
            {
                isConnected = true;

                if (loadingProgressWheel.getVisibility() == View.VISIBLE)
                {
                    loadingProgressWheel.setVisibility(View.GONE);
                }

                // A new adapter is built because the adapter takes its page list when constructed;
                // the empty one from initAdapter holds no pages.
                sectionHomePagerAdapter = new SectionHomePagerAdapter(getChildFragmentManager(), sectionItems);
                seccionViewPager.setAdapter(sectionHomePagerAdapter);
                seccionIndicator.setViewPager(seccionViewPager);
                seccionIndicator.notifyDataSetChanged();
                seccionViewPager.getAdapter().notifyDataSetChanged();
            }
            else if (!checkConnectionNetwork)
            {
                isConnected = false;

                if (loadingProgressWheel.getVisibility() == View.VISIBLE)
                {
                    loadingProgressWheel.setVisibility(View.GONE);
                }
                // The warning goes to the activity's fragment manager, so it is shown over the
                // whole screen.
                Warning.launcWarning("Aviso", "No esta conectado a Internet.", getActivity().getSupportFragmentManager());
            }
            else
            {
                if (loadingProgressWheel.getVisibility() == View.VISIBLE)
                {
                    loadingProgressWheel.setVisibility(View.GONE);
                }
                Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getActivity().getSupportFragmentManager());
            }
        }
    }
}
