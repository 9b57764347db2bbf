/*
 * Binds search-result notes to rows of the recommended-item layout. It holds the fragment's list
 * by reference, so changes the fragment makes appear once it notifies the adapter. Each bind loads
 * the big thumbnail through the shared image loader and puts the note into the tag of both the
 * image and the title. That lets the two click listeners set from outside recover which note was
 * tapped. Listeners should be set before rows are bound, because bind reads the fields at that
 * moment.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.FormatTime;

import java.util.List;

/**
 * Resultados de la busqueda. La lista es la del fragment (por referencia). La imagen y el titulo
 * de cada fila llevan la nota como tag: la imagen abre el reproductor y el titulo el detalle.
 */
public class BusquedaAdapterRecyclerView extends RecyclerView.Adapter<RecommendedHolder> {

    /**
     * getItemCount and onBindViewHolder read this reference directly, so a null list makes them
     * throw.
     */
    private List<NoteVideo> noteVideos = null;
    private View.OnClickListener onThumbnailBusquedaClickListener = null;
    private View.OnClickListener onTitleBusquedaClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter and reused for every row: the placeholder shows while loading, on
     * failure and for an empty URI.
     */
    private DisplayImageOptions options;

    public BusquedaAdapterRecyclerView(AppCompatActivity context, List<NoteVideo> noteVideos) {
        this.noteVideos = noteVideos;
        // IN_SAMPLE_INT decodes with a whole-number sample size. RGB_565 uses two bytes per pixel
        // instead of four, which halves the bitmap memory for list thumbnails.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public RecommendedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended, parent, false);
        return new RecommendedHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendedHolder holder, int position) {
        NoteVideo noteVideo = noteVideos.get(position);
        holder.title.setText(noteVideo.getTitle());
        holder.duration.setText(noteVideo.getDurationLabel());
        // The separator is added only when a publish date exists, so a note without a date shows
        // no dangling " | " after its duration.
        holder.datetime.setText(noteVideo.getPublishDate() != null
                ? " | " + FormatTime.formatDateShort(noteVideo.getPublishDate()) : "");
        // Holders are recycled, so the placeholder from the options covers the image view until
        // this row's thumbnail arrives.
        imageLoader.displayImage(noteVideo.getThumbnailsBig(), holder.image, options);
        // The tag is rewritten on every bind so that a recycled view never keeps the previous
        // row's note.
        holder.image.setTag(noteVideo);
        // If the listener is still null at bind time, this row has no click handling until it is
        // bound again.
        holder.image.setOnClickListener(onThumbnailBusquedaClickListener);
        holder.title.setTag(noteVideo);
        holder.title.setOnClickListener(onTitleBusquedaClickListener);
    }

    @Override
    public int getItemCount() {
        return noteVideos.size();
    }

    public void setOnThumbnailBusquedaClickListener(View.OnClickListener onThumbnailBusquedaClickListener) {
        this.onThumbnailBusquedaClickListener = onThumbnailBusquedaClickListener;
    }

    public void setOnTitleBusquedaClickListener(View.OnClickListener onTitleBusquedaClickListener) {
        this.onTitleBusquedaClickListener = onTitleBusquedaClickListener;
    }
}
