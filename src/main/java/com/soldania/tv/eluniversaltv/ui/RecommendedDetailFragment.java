/*
 * Shows one NoteVideo passed in the arguments (thumbnail, title and description), with a list
 * below it of the videos that share its recommended tag, fetched asynchronously. The thumbnail and
 * the list rows use the same playOnClickListener, which takes the NoteVideo from the clicked
 * view's tag and opens PlayerVideoActivity. noteVideoList is the same list instance the adapter
 * holds, so a finished fetch refills it in place and notifies the adapter. isLoaded lets
 * onNetworkAvailable retry the fetch only while no result has been applied.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.RecommendedDetailAdapter;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.TagName;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

import java.util.ArrayList;
import java.util.List;

/**
 * Detalle de un video recomendado: el video elegido y los videos de su grupo (su tag). Al tocar
 * uno se abre el reproductor.
 */
public class RecommendedDetailFragment extends Fragment implements OnInternetListener {

    /**
     * The same key is written by newInstance and read back in onCreateView.
     */
    private static final String ARG_NOTEVIDEO = "noteVideo";

    private NoteVideo noteVideo = null;
    /**
     * The adapter is given this exact list, so it must be changed in place and never reassigned.
     */
    private List<NoteVideo> noteVideoList = new ArrayList<>();
    private RecommendedDetailAdapter recommendedDetailAdapter = null;
    /**
     * Set only when a non-null result has been applied to the list.
     */
    private boolean isLoaded = false;

    public RecommendedDetailFragment() { /** Required empty public constructor **/}

    /**
     * The video travels in the fragment's arguments Bundle, so it is still present when the system
     * recreates the fragment.
     */
    public static RecommendedDetailFragment newInstance(NoteVideo noteVideo) {
        RecommendedDetailFragment fragment = new RecommendedDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NOTEVIDEO, noteVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        noteVideo = (NoteVideo) getArguments().getSerializable(ARG_NOTEVIDEO);
        View view = inflater.inflate(R.layout.fragment_recommended_detail, container, false);

        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnailRecommendedDetailImageView);
        ImageLoader.getInstance().displayImage(noteVideo.getThumbnailsBig(), thumbnail);
        // playOnClickListener casts the clicked view's tag to NoteVideo, so every view it is
        // attached to must carry one as its tag.
        thumbnail.setTag(noteVideo);
        thumbnail.setOnClickListener(playOnClickListener);
        ((TextView) view.findViewById(R.id.titleRecommendedDetailTextView)).setText(noteVideo.getTitle());
        ((TextView) view.findViewById(R.id.descriptionRecommendedDetailTextView)).setText(noteVideo.getDescription());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recommendedDetailRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recommendedDetailAdapter = new RecommendedDetailAdapter(getActivity(), noteVideoList);
        recommendedDetailAdapter.setRecommendedOnClickListener(playOnClickListener);
        recyclerView.setAdapter(recommendedDetailAdapter);
        obtainTagVideos();
        return view;
    }

    /**
     * Field initializers run when the object is constructed, so this listener already exists when
     * onCreateView hands it out, even though it is declared further down.
     */
    private View.OnClickListener playOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent playerIntent = new Intent(getActivity(), PlayerVideoActivity.class);
            playerIntent.putExtra("noteVideo", (NoteVideo) v.getTag());
            // CLEAR_TOP closes the activities above an existing PlayerVideoActivity in the task
            // instead of stacking another player on top.
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(playerIntent);
        }
    };

    /**
     * Pide los videos del tag del grupo recomendado.
     */
    private void obtainTagVideos() {
        // With no tag, or no connection, nothing is requested. The list stays empty and isLoaded
        // stays false, so a later onNetworkAvailable tries again.
        if (noteVideo.getTagRecommended() == null || !CheckNetworkConnection.isConnectionAvailable(getActivity()))
            return;
        Petition petition = new Petition(Entity.NONE);
        // The connection time is given in milliseconds, so this allows 5 seconds.
        petition.setTimeConnection(5000);
        AsyncPetition obtainPetition = new AsyncPetition() {
            @Override
            public void onPostExecute(Object object) {
                super.onPostExecute(object);
                // The answer can arrive after the fragment has been detached, so isAdded skips the
                // update then. A null answer also leaves isLoaded false so that a retry can
                // happen.
                if (object != null && isAdded()) {
                    isLoaded = true;
                    noteVideoList.clear();
                    noteVideoList.addAll((List<NoteVideo>) object);
                    recommendedDetailAdapter.notifyDataSetChanged();
                }
            }
        };
        obtainPetition.setModel(new NoteVideo());
        // Server.getUrl joins host and path, so a tag of "deportes" gives URL_RECOMMENDED_DETAIL
        // followed by "deportes/", the site parameter, "/" and the format parameter.
        obtainPetition.setServer(new Server(TagName.URL_RECOMMENDED_DETAIL, noteVideo.getTagRecommended() + "/"
                + TagName.URL_RECOMMENDED_DETAIL_PARAM_SITE + "/" + TagName.URL_RECOMMENDED_DETAIL_PARAM_FORMAT));
        obtainPetition.execute(petition);
    }

    @Override
    public void onNetworkAvailable() {
        // Triggered when the network comes back; a list that has already loaded is not requested
        // again.
        if (!isLoaded)
            obtainTagVideos();
    }

    @Override
    public void onNetworkUnavailable() {
    }
}
