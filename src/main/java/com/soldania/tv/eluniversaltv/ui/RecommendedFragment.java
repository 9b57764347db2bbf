/*
 * Lists recommended videos in a RecyclerView inside a swipe-to-refresh container, loading them
 * from a web service. onCreateView wires the views and starts a first load through pullToRefresh,
 * which the swipe gesture also calls. pullToRefresh loads only when a connection is available and
 * otherwise just stops the refresh spinner. The callbacks of the asynchronous request in
 * obtainRecommended switch between the progress wheel, the refresh spinner, the error text and a
 * new adapter over the result. Network callbacks from the host trigger a reload only while the
 * list is empty.
 */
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
import com.soldania.tv.eluniversaltv.adapter.RecommendedAdapter;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.RecommendedVideo;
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

public class RecommendedFragment extends Fragment implements OnInternetListener{

    //Components
    private TextView labelHeaderRecommended;
    private ProgressWheel loading;
    private TextView msgError;
    private SwipeRefreshLayout containerRefresh;
    private RecyclerView recyclerView;
    /**
     * Only ever set to false in this class, so onNetworkAvailable reloads whenever the list is
     * empty.
     */
    private boolean isConnected = false;
    //** Connection **//
    private AsyncPetition obtainPetition;
    //** Model **//
    private List<RecommendedVideo> recommendedVideos;

    public RecommendedFragment() {
        /* Required empty public constructor */
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list so that isRecommendedEmpty is true before any load; a successful
        // load replaces it with the returned list.
        recommendedVideos = new LinkedList<>();
    }
    public static RecommendedFragment newInstance(){
        return new RecommendedFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommended, container, false);
        //** Labels **//
        labelHeaderRecommended = (TextView) view.findViewById(R.id.label_header_recommended);
        //Set Font
        Typeface typefaceHeader = Typeface.createFromAsset(getActivity().getAssets(), Fonts.OSWALDO_LIGHT.getName());
        labelHeaderRecommended.setTypeface(typefaceHeader);
        loading = (ProgressWheel) view.findViewById(R.id.loading_progress);
        msgError = (TextView) view.findViewById(R.id.message_error);
        containerRefresh = (SwipeRefreshLayout) view.findViewById(R.id.container_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load starts every time the view is created, before the swipe listener is
        // attached.
        pullToRefresh();
        //*** Pull to refresh **//
        containerRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Null hides the error text, an empty string shows the default no-results text, and any other
     * string is shown as given.
     */
    private void showErrorMessage(String msg){
        if(msg == null){
            msgError.setText("");
            msgError.setVisibility(View.GONE);
        }else if(msg.isEmpty()){
            msgError.setText("No existen resultados");
            msgError.setVisibility(View.VISIBLE);
        }else{
            msgError.setText(msg);
            msgError.setVisibility(View.VISIBLE);
        }
    }
    public void pullToRefresh(){
        if(CheckNetworkConnection.isConnectionAvailable(getContext())){
            obtainRecommended();
        }else{
            // Offline, only the swipe spinner is stopped; no message is shown and the current list
            // stays.
            containerRefresh.setRefreshing(false);
        }
    }
    public boolean isRecommendedEmpty(){
        // True for a null list as well as for an empty one.
        return recommendedVideos == null || recommendedVideos.size() == 0;
    }
    private void showRecommendedVideos(){
        RecommendedAdapter recommendedAdapter = new RecommendedAdapter(getActivity(),recommendedVideos);
        recyclerView.setAdapter(recommendedAdapter);
        // An empty result passes an empty string, which shows "No existen resultados".
        if(recommendedAdapter.getItemCount() == 0){
            showErrorMessage("");
        }
    }
    private void obtainRecommended(){
        Petition recommendedPetition = new Petition(Entity.NONE);
        recommendedPetition.setTimeConnection(5000);
        obtainPetition = new AsyncPetition(){
            @Override
            public void onPostExecute(Object object) {
                super.onPostExecute(object);
                // Both indicators are cleared whatever the outcome; a null reply shows a warning
                // dialog and leaves the previous list in place.
                loading.setVisibility(View.GONE);
                containerRefresh.setRefreshing(false);
                if(object != null){
                    recommendedVideos = (List<RecommendedVideo>) object;
                    showRecommendedVideos();
                }else{
                    Warning.launcWarning("Aviso", "Ha ocurrido un error al obtener la informaci\u00f3n", getChildFragmentManager());
                }
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showErrorMessage(null);
                // The progress wheel appears only when the load was not started by a swipe, so the
                // two indicators never show together.
                if(!containerRefresh.isRefreshing()){
                    loading.setVisibility(View.VISIBLE);
                }
            }
            @Override
            protected void onCancelled() {
                super.onCancelled();
                loading.setVisibility(View.GONE);
                containerRefresh.setRefreshing(false);
                // A cancelled request shows inline error text instead of the dialog used for a
                // null reply.
                showErrorMessage("Ha ocurrido un error al obtener la informaci\u00f3n");
            }

        };
        obtainPetition.setModel(new RecommendedVideo());
        obtainPetition.setServer(new Server("http://api.news-portal.example", "/v1/videos-recomendados/newstv/json"));
        obtainPetition.setReload(false);
        obtainPetition.execute(recommendedPetition);
    }
    @Override
    public void onNetworkAvailable() {
        if(!isConnected){
            // Example: after a failed first load leaves the list empty, the return of the network
            // reloads it; a list that is already filled is left unchanged.
            if(isRecommendedEmpty()){
                pullToRefresh();
            }
        }
    }
    @Override
    public void onNetworkUnavailable() {
        isConnected = false;
    }
}
