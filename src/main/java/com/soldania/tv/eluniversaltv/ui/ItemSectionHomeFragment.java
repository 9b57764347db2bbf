/*
 * Shows one page of the home pager: a pull-to-refresh vertical list of NoteVideo items for one
 * Subsection. The arguments give the display name, the subsection and, optionally, a ready list;
 * onCreateView inflates the layout and calls initialize, which shows the given list or fetches the
 * subsection's feed through AsyncPetition. The first load and the swipe refresh both replace
 * noteVideosList, number its entries with initMosaic and install a new MosaicAdapterRecyclerView.
 * Tapping an item opens PlayerVideoActivity with that NoteVideo. Each kind of load has its own
 * petition field so onDestroy can cancel both.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.MosaicAdapterRecyclerView;
import com.soldania.tv.eluniversaltv.listeners.OnItemMosaicClickListener;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Subsection;
import com.soldania.tv.eluniversaltv.utils.Warning;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class ItemSectionHomeFragment extends Fragment
{
    private static final String ARG_DISPLAYNAME = "displayName";
    private static final String ARG_NOTEVIDEOS_LIST = "noteVideos";
    private static final String ARG_SUBSECTION = "subsection";
    private static final String ARG_SHOW = "firstShow";
    private String displayName;
    private SwipeRefreshLayout containerSectionHomeView = null;
    private RecyclerView mosaicSectionHomeRecyclerView = null;
    private ProgressWheel loadingProgressWheelSectionHome = null;
    private MosaicAdapterRecyclerView mosaicAdapterRecyclerView = null;
    private List<NoteVideo> noteVideosList = null;
    private Subsection subsection = null;
    private AsyncPetition obtainPetition = null;
    private AsyncPetition obtainPetitionRefresh = null;
    private boolean isTablet = false;
    private boolean isShowFirst = false;

    /**
     * Stores a ready video list so the page can show it without fetching; the other factory leaves
     * the list out and the page loads from the subsection's feed.
     */
    public static ItemSectionHomeFragment newInstance(String displayName, ArrayList<NoteVideo> noteVideos, Subsection subsection)
    {
        ItemSectionHomeFragment fragment = new ItemSectionHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISPLAYNAME, displayName);
        args.putSerializable(ARG_SUBSECTION, subsection);
        args.putSerializable(ARG_NOTEVIDEOS_LIST, noteVideos);
        fragment.setArguments(args);
        return fragment;
    }

    public static ItemSectionHomeFragment newInstance(String displayName, Subsection subsection)
    {
        ItemSectionHomeFragment fragment = new ItemSectionHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISPLAYNAME, displayName);
        args.putSerializable(ARG_SUBSECTION, subsection);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemSectionHomeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        isTablet = ((SoldaNiaApplication)getActivity().getApplication()).isTablet();

        if (getArguments() != null)
        {
            displayName = getArguments().getString(ARG_DISPLAYNAME);
            // Neither factory stores this key, so Bundle.getBoolean gives false here.
            isShowFirst = getArguments().getBoolean(ARG_SHOW);
            // Null when the arguments hold no list, which sends initialize to a fetch.
            noteVideosList = (ArrayList<NoteVideo>) getArguments().getSerializable(ARG_NOTEVIDEOS_LIST);
            subsection = (Subsection) getArguments().getSerializable(ARG_SUBSECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_item_section_home, container, false);
        containerSectionHomeView = (SwipeRefreshLayout) view.findViewById(R.id.containerSectionHomeView);
        mosaicSectionHomeRecyclerView = (RecyclerView) view.findViewById(R.id.mosaicSectionHomeRecyclerView);
        loadingProgressWheelSectionHome = (ProgressWheel) view.findViewById(R.id.loadingProgressWheelSectionHome);
        initialize();
        return view;
    }

    /**
     * Both loads still running are cancelled, so their answers never reach a page without its
     * activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (obtainPetition != null)
        {
            obtainPetition.cancel(true);
        }
        if (obtainPetitionRefresh != null)
        {
            obtainPetitionRefresh.cancel(true);
        }
    }

    /**
     * Needs the views from onCreateView, since both paths use them; an empty list is treated like
     * a missing one and fetched again.
     */
    public void showVideosMosaic()
    {
        if (noteVideosList != null && !noteVideosList.isEmpty())
        {
            initAdapter();
        }
        else
        {
            obtainVideosSection();
        }
    }

    private void initialize()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before any adapter, so the list can lay out items as soon as
        // they arrive.
        mosaicSectionHomeRecyclerView.setLayoutManager(linearLayoutManager);
        containerSectionHomeView.setOnRefreshListener(refreshListener);

        if (noteVideosList != null && !noteVideosList.isEmpty())
        {
            initAdapter();
        }
        else
        {
            obtainVideosSection();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            launchRefresh();
        }
    };

    private void initAdapter()
    {
        mosaicAdapterRecyclerView = new MosaicAdapterRecyclerView(noteVideosList, (AppCompatActivity)getActivity(), isTablet);
        mosaicAdapterRecyclerView.setOnItemMosaicClickListener(onItemMosaicClickListener);
        mosaicSectionHomeRecyclerView.setAdapter(mosaicAdapterRecyclerView);
    }

    private void initAdapterRefresh()
    {
        mosaicAdapterRecyclerView = new MosaicAdapterRecyclerView(noteVideosList, (AppCompatActivity)getActivity(), isTablet);
        mosaicAdapterRecyclerView.setOnItemMosaicClickListener(onItemMosaicClickListener);
        mosaicSectionHomeRecyclerView.setAdapter(mosaicAdapterRecyclerView);
        // Same as initAdapter plus a notify, used after a swipe refresh has replaced the list.
        mosaicSectionHomeRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private OnItemMosaicClickListener onItemMosaicClickListener = new OnItemMosaicClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent playerIntent = new Intent(getActivity(), PlayerVideoActivity.class);
            // The clicked view's tag is cast to NoteVideo, so the adapter must tag each item view
            // with its video or the cast fails.
            playerIntent.putExtra("noteVideo", (NoteVideo)v.getTag());
            // If the player is already in the task, the activities above it are closed and it is
            // brought back to the front.
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(playerIntent);
        }
    };

    private void initMosaic()
    {
        if (noteVideosList != null && !noteVideosList.isEmpty())
        {
            // Positions run from 1 up to the limit and then start again; a phone with 10 videos
            // gets 1,2,3,4,1,2,3,4,1,2, a tablet 1,2,3,4,5,1,2,3,4,5.
            int posicionMosaic = 1;
            int limitMosaico;
            if (isTablet)
            {
                limitMosaico = 5;
            }
            else
            {
                limitMosaico = 4;
            }

            for (int indice = 0; indice < noteVideosList.size(); indice += 1)
            {
                // The counter resets before it is used, so no entry ever gets a position above the
                // limit.
                if (posicionMosaic > limitMosaico)
                {
                    posicionMosaic = 1;
                }

                noteVideosList.get(indice).setPositionMosaic(posicionMosaic);
                posicionMosaic += 1;
            }
        }
    }

    /**
     * Obtiene el listado de videos de la sección
     */
    private void obtainVideosSection()
    {
        Petition petition = new Petition(Entity.NONE);
        // Both loads use this same timeout on the connection.
        petition.setTimeConnection(5000);
        obtainPetition = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object obj)
            {
                super.onPostExecute(obj);
                // The progress wheel is hidden whether the fetch succeeds or not.
                if (loadingProgressWheelSectionHome.getVisibility() == View.VISIBLE)
                {
                    loadingProgressWheelSectionHome.setVisibility(View.GONE);
                }

                if (obj != null)
                {
                    // The result is cast to a list of NoteVideo, matching the model passed to
                    // setModel.
                    noteVideosList = (List<NoteVideo>) obj;
                    // Positions are set before the adapter is built so it gets the numbered items.
                    initMosaic();
                    initAdapter();
                }
                else if (!isStateSaved())
                {
                    // After the screen saved its state no dialog can be shown.
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                if (loadingProgressWheelSectionHome.getVisibility() == View.GONE)
                {
                    loadingProgressWheelSectionHome.setVisibility(View.VISIBLE);
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        // Requires a non-null subsection, as the feed address is read from it.
        obtainPetition.setServer(new Server(subsection.getFeed()));
        obtainPetition.setReload(false);
        obtainPetition.execute(petition);
    }

    private void obtainVideosRefresh()
    {
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        obtainPetitionRefresh = new AsyncPetition()
        {
            @Override
            public void onPostExecute(Object obj)
            {
                super.onPostExecute(obj);
                // The swipe indicator stops in both outcomes; this load does not use the progress
                // wheel.
                containerSectionHomeView.setRefreshing(false);
                if (obj != null)
                {
                    noteVideosList = (List<NoteVideo>) obj;
                    initMosaic();
                    // Uses the refresh variant, which also calls notifyDataSetChanged on the new
                    // adapter.
                    initAdapterRefresh();
                }
                else if (!isStateSaved())
                {
                    // After the screen saved its state no dialog can be shown.
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la información", getChildFragmentManager());
                }
            }
        };
        obtainPetitionRefresh.setModel(new NoteVideo());
        obtainPetitionRefresh.setServer(new Server(subsection.getFeed()));
        obtainPetitionRefresh.setReload(false);
        obtainPetitionRefresh.execute(petition);
    }

    private void launchRefresh()
    {
        obtainVideosRefresh();
    } //fin launchRefresh

    public String getDisplayname()
    {
        // Returns the name given in the arguments, or null if none were set.
        return displayName;
    }
}
