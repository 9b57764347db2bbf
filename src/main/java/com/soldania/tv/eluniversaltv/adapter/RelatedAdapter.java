/*
 * Shows related videos as a flat list, with one RecommendedHolder row per NoteVideo in the given
 * order showing its title, duration, publish date and large thumbnail. Each row's container
 * carries its NoteVideo as a tag. Tapping it opens PlayerVideoActivity with that video and a flag
 * marking it as coming from the related section. Thumbnails load asynchronously with a placeholder
 * and fade in only the first time each URI loads successfully.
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

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.ui.PlayerVideoActivity;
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
import java.util.LinkedList;
import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given; a null list yields zero rows.
     */
    private List<NoteVideo> relatedVideos;
    private Context context;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    private View.OnClickListener recommendedOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent playerIntent = new Intent(
                    context, PlayerVideoActivity.class);
            // The tag was set in bindVideoNote, so this is the tapped row's video.
            playerIntent.putExtra("noteVideo",
                    (NoteVideo) v.getTag());
            playerIntent.putExtra("relacionadoSeccion", true);
            // With CLEAR_TOP, if a PlayerVideoActivity is already in the task, the activities
            // above it are cleared, so tapping related videos repeatedly does not stack one player
            // per tap.
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context
                    .startActivity(playerIntent);
        }

    };

    //Constructor
    public RelatedAdapter(Context ctx, List<NoteVideo> list) {
        context = ctx;
        relatedVideos = list;
        // Same options as the other adapters: a placeholder for loading, failure and empty URI,
        // disk caching, EXIF rotation, integer downsampling and RGB_565 decoding.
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
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A null root at inflation drops the layout's own params, so full width and wrapped height
        // are set here.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(R.layout.item_recommended, null);//inflate your layout and pass it to view holder
        view.setLayoutParams(lp);
        return new RecommendedHolder(view);//view holder for video items
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindVideoNote(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return relatedVideos != null ? relatedVideos.size() : 0;
    }

    /**
     * Binds the item at the same position directly; unlike RecommendedAdapter, there are no header
     * rows to skip.
     */
    private void bindVideoNote(RecyclerView.ViewHolder viewHolder, int position) {
        RecommendedHolder holder = (RecommendedHolder) viewHolder;

        if(relatedVideos != null) {
            NoteVideo noteVideo = relatedVideos.get(position);

            // Each of the three fonts is loaded from assets by name on every bind.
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
            // A missing publish date clears the label, so a recycled row does not keep the
            // previous video's date.
            if(noteVideo.getPublishDate() != null) {
                holder.datetime.setText(" | " + FormatTime.formatDateShort(noteVideo.getPublishDate()));
            }else{
                holder.datetime.setText("");
            }

            holder.containerRecommended.setTag(noteVideo);
            holder.containerRecommended.setOnClickListener(recommendedOnClickListener);

            // Starts an asynchronous load of the large thumbnail; the placeholder shows until it
            // arrives.
            imageLoader.displayImage(noteVideo.getThumbnailsBig(), holder.image,
                    options, imageListener);
        }
    }

    /**
     * Rewrites a yyyy-MM-dd string as dd/MM/yyyy; on a parse failure it prints the stack trace and
     * returns the input unchanged.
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

    // ---------- Display Listener ----------
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static list of URIs already faded in, shared by every listener of this class in the
         * process; each call on it is synchronized.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {

            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI fades in over 500 ms; repeat loads show
                // without this fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
