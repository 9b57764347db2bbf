/*
 * Shows recommended videos as one flat list in which each group contributes a header row followed
 * by one row per video. The constructor drops groups with no videos. It then records each
 * remaining group under the flat position of its header and copies that map into a key-sorted map.
 * getItemCount, getItemViewType and bindVideoNote walk the groups, adding each group's size plus
 * one, to turn a flat position into either a header or a group and child index. Tapping a video
 * row opens RecommendedActivity with that row's NoteVideo.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.RecommendedVideo;
import com.soldania.tv.eluniversaltv.ui.RecommendedActivity;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.soldania.tv.eluniversaltv.utils.FormatTime;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RecommendedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * code yields no holder.
     */
    public static final int HEADER_TYPE = 1;
    public static final int VIDEO_TYPE = 2;

    /**
     * Keys are the flat adapter positions of group headers. For example, groups of 2 and 3 videos
     * are stored under 0 and 3. bindHeaderView looks titles up here by position.
     */
    private HashMap<Integer, RecommendedVideo> groupedRelation;
    private Context context;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the same entries as groupedRelation, but in a TreeMap, so iteration runs in ascending
     * header position. The running sums in getItemViewType and bindVideoNote rely on that order,
     * which a HashMap does not give. It stays null when the constructor receives no non-empty
     * group.
     */
    public Map<Integer, RecommendedVideo> relationHeader = null;
    private DisplayImageOptions options;
    private ImageLoadingListener imageListener;

    private View.OnClickListener recommendedOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked container's tag is the NoteVideo stored in bindVideoNote, and it is
            // passed on under the "video" extra.
            Intent recommendedDetailIntent = new Intent(
                    context, RecommendedActivity.class);
            recommendedDetailIntent.putExtra("video",
                    (NoteVideo) v.getTag());

            context
                    .startActivity(recommendedDetailIntent);
        }

    };

    //Constructor
    public RecommendedAdapter(Context ctx, List<RecommendedVideo> list) {
        context = ctx;
        // The placeholder is shown while loading, on failure and for an empty URI. Images are
        // cached on disk, rotated per EXIF data, downsampled by an integer factor and decoded as
        // RGB_565, which takes two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageListener = new ImageDisplayListener();

        // Empty groups must be removed before positions are assigned; otherwise a header would be
        // placed with no rows after it.
        bindRelationGrouped(deleteHeaderEmpty(list));
    }

    /**
     * Returns a new list in input order that leaves out every group whose video list has size
     * zero; a null or empty input gives an empty list.
     */
    public List<RecommendedVideo> deleteHeaderEmpty(List<RecommendedVideo> list){
        List<RecommendedVideo> listAux = new LinkedList<RecommendedVideo>();

        if(list == null || list.size() == 0){
            return listAux;
        }

        for(RecommendedVideo video : list){
            if(video.getVideo().size() != 0){
                listAux.add(video);
            }
        }

        return listAux;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null root drops the layout's own root params, so full width and wrapped
        // height are set explicitly.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        View view;
        switch (viewType) {
            case HEADER_TYPE:
                view = inflater.inflate(R.layout.item_header, null);
                view.setLayoutParams(lp);
                viewHolder = new HeaderHolder(view);//view holder for header items
                break;
            case VIDEO_TYPE:
                view = inflater.inflate(R.layout.item_recommended, null);//inflate your layout and pass it to view holder
                view.setLayoutParams(lp);
                viewHolder = new RecommendedHolder(view);//view holder for video items
                break;
            default:
                break;
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {

        // After each step headerIndex is the position just past the current group, which is the
        // next header's position, and previousHeaderIndex is the current group's header. With
        // groups of 2 and 3, group one spans 0..2 and group two spans 3..6. Position 3 equals the
        // second previousHeaderIndex, so it is a header, while 4 lies between 3 and 7 and stays a
        // video.
        int previousHeaderIndex = 0;
        int headerIndex = 0;

        int typeView = VIDEO_TYPE;

        Set<Map.Entry<Integer, RecommendedVideo>> setHeader = relationHeader.entrySet();
        Iterator <Map.Entry<Integer, RecommendedVideo>> iterator = setHeader.iterator();

        while(iterator.hasNext()){
            Map.Entry<Integer, RecommendedVideo> me = iterator.next();
            RecommendedVideo video = me.getValue();
            List<NoteVideo> children = video.getVideo();

            // Groups without a list take up no positions in this walk.
            if(children == null){
                continue;
            }

            previousHeaderIndex = headerIndex;
            headerIndex = headerIndex + children.size() + 1;

            // A position equal to a group's start is its header, and a position strictly inside
            // the group is a video; anything else moves on to the next group. A position past the
            // last group keeps VIDEO_TYPE.
            if (previousHeaderIndex == position) {
                typeView = HEADER_TYPE;
                break;
            }else if (position > previousHeaderIndex && position < headerIndex) {
                break;
            }
        }
        return typeView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType.
        if (viewHolder instanceof HeaderHolder) {
            bindHeaderView(viewHolder, position);
        } else {
            bindVideoNote(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return groupedRelation != null ? getTotalCount() : 0;
    }

    /**
     * Counts one header row per group plus its videos, so groups of 2 and 3 give 2+1+3+1 = 7 rows.
     * A group with a null list still counts its header.
     */
    private int getTotalCount(){
        int count = 0;
        if(groupedRelation != null){
            Set<Integer> keys = groupedRelation.keySet();
            for (Integer keyGroup : keys) {
                RecommendedVideo recommendedVideo = groupedRelation.get(keyGroup);
                List<NoteVideo> listNoteVideo = recommendedVideo.getVideo();
                if(listNoteVideo == null){
                    count += 0;
                }else{
                    count += listNoteVideo.size();
                }
                count ++;
            }
        }
        return count;
    }

    private void bindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) viewHolder;
        String description = "No title group";
        // Header positions are the map keys, so the position alone finds the group; an unknown
        // position shows the fallback title.
        if (groupedRelation != null && groupedRelation.containsKey(position)) {
            RecommendedVideo video = groupedRelation.get(position);
            description = video.getDescription();
        }
        // The font is loaded from the app assets on each bind, using the asset name held in Fonts.
        Typeface typefaceHeader = Typeface.createFromAsset(context.getAssets(),
                Fonts.ROBOTO_REGULAR.getName());
        headerHolder.titleGroup.setTypeface(typefaceHeader);
        headerHolder.titleGroup.setText(description);
    }

    private void sortHashtMap(){
        // Copies groupedRelation into a TreeMap so relationHeader iterates by ascending key.
        relationHeader = new TreeMap<Integer, RecommendedVideo>(groupedRelation);
    }

    private void bindVideoNote(RecyclerView.ViewHolder viewHolder, int position) {
        RecommendedHolder holder = (RecommendedHolder) viewHolder;

        int previousHeaderIndex = 0;
        int headerIndex = 0;

        if(relationHeader != null) {
            Set<Map.Entry<Integer, RecommendedVideo>> setHeader = relationHeader.entrySet();
            Iterator <Map.Entry<Integer, RecommendedVideo>> iterator = setHeader.iterator();

            while(iterator.hasNext()){
                Map.Entry<Integer, RecommendedVideo> me = iterator.next();
                RecommendedVideo video = me.getValue();

                List<NoteVideo> children = video.getVideo();
                if(children == null){
                    continue;
                }

                previousHeaderIndex = headerIndex;
                headerIndex = headerIndex + children.size() + 1;

                // Only the group whose range strictly contains the position is bound; the loop
                // stops after it, so later groups are not visited.
                if (position > previousHeaderIndex && position < headerIndex) {
                    // Subtracts the header position and the header row itself: position 4 in a
                    // group whose header is at 3 gives child index 0.
                    int originalPosition = position - previousHeaderIndex - 1;
                    NoteVideo noteVideo = children.get(originalPosition);
                    // Copies the group's tag onto the video, so the NoteVideo passed on click
                    // carries the group it came from.
                    noteVideo.setTagRecommended(video.getTag());

                    Typeface typefaceTitle = Typeface.createFromAsset(context.getAssets(),
                            Fonts.DUPLICATE_IONIC_BOLD.getName());
                    holder.title.setTypeface(typefaceTitle);
                    holder.title.setText(noteVideo.getTitle());

                    Typeface typefaceDuracion = Typeface.createFromAsset(context.getAssets(),
                            Fonts.ROBOTO_BOLD.getName());
                    holder.duration.setTypeface(typefaceDuracion);
                    holder.duration.setText(noteVideo.getDurationLabel());

                    Typeface typefaceFecha = Typeface.createFromAsset(context.getAssets(),
                            Fonts.ROBOTO_REGULAR.getName());
                    holder.datetime.setTypeface(typefaceFecha);
                    holder.datetime.setText(" | " + FormatTime.formatDateShort(noteVideo.getPublishDate()));

                    // recommendedOnClickListener reads this tag back to know which video was
                    // tapped.
                    holder.containerRecommended.setTag(noteVideo);
                    holder.containerRecommended.setOnClickListener(recommendedOnClickListener);

                    // Loads the large thumbnail asynchronously into the row image with the shared
                    // options; the listener handles the fade-in.
                    imageLoader.displayImage(noteVideo.getThumbnailsBig(), holder.image,
                            options, imageListener);

                    break;

                }
            }
        }
    }

    /**
     * Rewrites a yyyy-MM-dd string as dd/MM/yyyy; if parsing fails, the stack trace is printed and
     * the input comes back unchanged.
     */
    private String parseDate(String dateString){
        String dateConverted = dateString;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dateString);
            if(date != null) {
                sdf = new SimpleDateFormat("dd/MM/yyyy");
                dateConverted = sdf.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateConverted;
    }

    private void bindRelationGrouped(List<RecommendedVideo> recommendedVideoList){
        // A fresh map is created before the empty check, so an empty input leaves groupedRelation
        // empty and relationHeader untouched.
        groupedRelation = new HashMap<Integer, RecommendedVideo>();
        if(recommendedVideoList == null || recommendedVideoList.isEmpty()){
            return;
        }
        // Each group's header goes at the running position, and the position then advances by the
        // group's videos plus one header row: sizes 2 and 3 give keys 0 and 3.
        int nextHeader = 0;
        for (int i = 0; i < recommendedVideoList.size(); i++) {
            RecommendedVideo video = recommendedVideoList.get(i);
            groupedRelation.put(nextHeader, video);
            nextHeader += video.getVideo().size() + 1;
        }
        // Must run after the map is filled, since the sorted copy is taken only once, here.
        sortHashtMap();
    }

    // ---------- Display Listener ----------
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so the URIs already faded in are shared by every listener of this
         * class for the life of the process. Each call on the synchronized wrapper is
         * synchronized.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {

            // A null bitmap leaves nothing to animate.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI fades in over 500 ms; later loads of the
                // same URI, such as after scrolling back, show without this fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    // ---------- HeaderHolder class to inflate the header layout ----------

    private class HeaderHolder extends RecyclerView.ViewHolder {
        /**
         * Label for the group description, filled by bindHeaderView.
         */
        TextView titleGroup;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleGroup = (TextView) itemView.findViewById(R.id.label_header);
        }
    }
}
