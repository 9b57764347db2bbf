/*
 * Binds the minute-by-minute notes to the same recommended-item layout as the search results. It
 * differs in using small thumbnails and a single click target, the whole row container. Date and
 * hour come from two separate note fields, each formatted by FormatTime. The note is stored as the
 * container's tag so that the mosaic listener, set from outside before binding, can tell which
 * note was tapped.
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
 * Lista del minuto por minuto: una fila por nota con su imagen, titulo, duracion, fecha y hora.
 * Cada fila lleva la nota como tag para el listener.
 */
public class MinutoAdapterRecyclerView extends RecyclerView.Adapter<RecommendedHolder> {

    /**
     * Held by reference and never checked, so a null list makes getItemCount throw.
     */
    private List<NoteVideo> noteVideos = null;
    private View.OnClickListener onItemMosaicClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public MinutoAdapterRecyclerView(List<NoteVideo> noteVideos, AppCompatActivity context) {
        this.noteVideos = noteVideos;
        // Same decoding settings as the search adapter, subsampling by a whole number and using
        // RGB_565, to keep thumbnail memory low.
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
        // Unlike the search adapter, this has no date check: the separator always appears and
        // FormatTime receives whatever the note holds, including null.
        holder.datetime.setText(" | " + FormatTime.formatDateShortMxM(noteVideo.getPublishDate())
                + " " + FormatTime.formatHour(noteVideo.getTimePublishDate()));
        // Uses the small thumbnail URL, where the search results use the big one.
        imageLoader.displayImage(noteVideo.getThumbnailsSmall(), holder.image, options);
        // The tag is reset on every bind so that a recycled container never carries the previous
        // row's note.
        holder.containerRecommended.setTag(noteVideo);
        holder.containerRecommended.setOnClickListener(onItemMosaicClickListener);
    }

    @Override
    public int getItemCount() {
        return noteVideos.size();
    }

    public void setOnItemMosaicClickListener(View.OnClickListener onItemMosaicClickListener) {
        this.onItemMosaicClickListener = onItemMosaicClickListener;
    }
}
