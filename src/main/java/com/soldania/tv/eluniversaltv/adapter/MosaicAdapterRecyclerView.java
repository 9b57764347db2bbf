/*
 * Turns a flat list of notes into mosaic rows for a RecyclerView. Each row uses a fixed group of
 * consecutive notes: five on tablet and four otherwise. For every note in the group, a tile view
 * is built and handed to MosaicViewHolder, which places it in a slot chosen by the note's own
 * mosaic position. Each tile loads its thumbnail through Universal Image Loader, colours its
 * section bar from the application's section-colour lookup, and sizes its title text by tablet
 * flag and slot. The click listener is attached when a tile is built, so it must be set before
 * binding for tiles to receive it.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.listeners.OnItemMosaicClickListener;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MosaicAdapterRecyclerView extends RecyclerView.Adapter<MosaicViewHolder> {

    /**
     * Read by absolute index in getItemCount, onBindViewHolder and getItemMosaico, so its order
     * and size define which notes land in which row.
     */
    private List<NoteVideo> noteVideos = null;
    /**
     * Used for inflating tiles, reading fonts and dimensions, and casting its Application to
     * SoldaNiaApplication.
     */
    private AppCompatActivity context = null;
    /**
     * One listener is shared by all tiles and copied onto each tile as it is built, so a later
     * change reaches only tiles built afterwards.
     */
    private OnItemMosaicClickListener onItemMosaicClickListener;
    /**
     * Chooses groups of five versus four and the tablet text sizes; only the three-argument
     * constructor can set it.
     */
    private boolean isTablet = false;
    private ImageLoadingListener imageListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows the placeholder while loading, on failure and for an empty URI, and caches on disk.
     * RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT downsamples by an
     * integer factor.
     */
    private DisplayImageOptions options;

    /**
     * Phone form: isTablet stays false, so rows take four notes each.
     */
    public MosaicAdapterRecyclerView(List<NoteVideo> noteVideos, AppCompatActivity context) {
        this.noteVideos = noteVideos;
        this.context = context;

        this.options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder).resetViewBeforeLoading(false).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Each adapter gets its own listener, but the set of already-faded URIs it checks is
        // static, so fade state is shared by every adapter.
        imageListener = new ImageDisplayListener();
    }

    /**
     * Builds the same image options as the two-argument constructor; passing true switches rows to
     * five notes.
     */
    public MosaicAdapterRecyclerView(List<NoteVideo> noteVideos, AppCompatActivity context, boolean isTablet) {
        this.noteVideos = noteVideos;
        this.context = context;
        this.isTablet = isTablet;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder).resetViewBeforeLoading(false).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageListener = new ImageDisplayListener();

    }

    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mosaic, parent, false);
        return new MosaicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MosaicViewHolder holder, int position) {

        int limitMin;
        int limitMax;

        if (isTablet) {

            // Row position p covers notes p*5 up to p*5+4. For example, row 2 covers indices 10 to
            // 14. The zero branch gives the same bounds as the general formula.
            limitMin = position * 5;

            if (limitMin == 0) {
                limitMax = 5;
            } else {
                limitMax = limitMin + 5;
            }

        } else {
            // Phone rows cover p*4 up to p*4+3. For example, row 3 covers indices 12 to 15.
            limitMin = position * 4;

            if (limitMin == 0) {
                limitMax = 4;
            } else {
                limitMax = limitMin + 4;
            }
        }

        // The slot is chosen by each note's positionMosaic, not by its place in the group. Two
        // notes with the same value go into the same container, and a value the holder does not
        // handle leaves the tile unplaced.
        for (int indice = limitMin; indice < limitMax; indice++) {

            if (isTablet) {

                holder.agregarItemMosaicoTablet(getItemMosaico(indice, noteVideos.get(indice).getPositionMosaic()), holder.containerMosaic, noteVideos.get(indice).getPositionMosaic());

            } else {

                holder.agregarItemMosaico(getItemMosaico(indice, noteVideos.get(indice).getPositionMosaic()), holder.containerMosaic, noteVideos.get(indice).getPositionMosaic());

            }
        }

    }

    public OnItemMosaicClickListener getOnItemMosaicClickListener() {
        return onItemMosaicClickListener;
    }

    public void setOnItemMosaicClickListener(OnItemMosaicClickListener onItemMosaicClickListener) {
        this.onItemMosaicClickListener = onItemMosaicClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Integer division drops a trailing partial group. With 14 notes on phone this gives 3
        // rows, so notes 12 and 13 are not shown, and fewer than four notes give no rows. This
        // also keeps every index used in onBindViewHolder below the list size.
        return isTablet ? noteVideos.size() / 5 : noteVideos.size() / 4;
    }

    /**
     * Builds one note's tile. The context must be an activity whose Application is
     * SoldaNiaApplication, or the cast below throws.
     */
    private View getItemMosaico(int position, int positionMosaic) {

        // Inflated with no parent, so the root's layout_* attributes from XML are not applied; the
        // holder's addView gives it default parameters.
        View itemMosaico = LayoutInflater.from(context).inflate(R.layout.item_mosaic, null);

        // Imagen
        final LinearLayout sectionBarLinearLayoutMosaic = (LinearLayout) itemMosaico
                .findViewById(R.id.sectionBarLinearLayoutMosaic);
        ImageView thumbnail = (ImageView) itemMosaico.findViewById(R.id.thumbnailImageViewMosaic);

        // The big thumbnail URL is loaded asynchronously into this tile's ImageView. The
        // placeholder shows until it arrives, and imageListener decides whether to fade it in.
        imageLoader.displayImage(this.noteVideos.get(position).getThumbnailsBig(),
                thumbnail, options, imageListener);

        SoldaNiaApplication application = (SoldaNiaApplication) context.getApplication();
        // The colour comes from the note's section name. Color.parseColor throws
        // IllegalArgumentException for an unrecognised format, and a null or empty string falls
        // back to dark grey.
        String color = application.obtainSectionColor(this.noteVideos.get(position).getSeccion());

        if (color != null && !color.equals("")) {
            sectionBarLinearLayoutMosaic.setBackgroundColor(Color.parseColor(color));
        } else {
            sectionBarLinearLayoutMosaic.setBackgroundResource(R.color.background_darkgray);
        }

        final LinearLayout titleBarMosaic = (LinearLayout) itemMosaico
                .findViewById(R.id.titleBarMosaic);

        // Obtener tipografia
        TextView titleSection = ((TextView) itemMosaico.findViewById(R.id.titleSectionTextviewMosaic));

        // A Typeface is created from assets on every tile build, once for the section label and
        // once for the title.
        Typeface typefaceSection = Typeface.createFromAsset(context.getAssets(),
                Fonts.ROBOTO_REGULAR.getName());

        titleSection.setTypeface(typefaceSection);
        titleSection.setText(this.noteVideos.get(position).getSeccion());

        // Titulo
        TextView titleNote = ((TextView) itemMosaico.findViewById(R.id.titleNoteTextViewMosaic));

        Typeface typefaceTitleNote = Typeface.createFromAsset(context.getAssets(),
                Fonts.OSWALDO_REGULAR.getName());

        titleNote.setTypeface(typefaceTitleNote);

        // Both tablet branches set large-height title parameters with a 16sp title and a 14sp
        // section. positionMosaic values above 5 keep the XML defaults.
        if (isTablet) {
            // True for any value below 5, including zero or negative values.
            if (positionMosaic == 1 || positionMosaic < 5) {

                RelativeLayout.LayoutParams titleNoteLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                // The title sits above the title bar, and both are anchored to the parent's
                // bottom-left.
                titleNoteLayoutParams.addRule(RelativeLayout.ABOVE, titleBarMosaic.getId());
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                titleNote.setLayoutParams(titleNoteLayoutParams);
                titleNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                titleSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                RelativeLayout.LayoutParams titleBarMosaicLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                titleBarMosaic.setLayoutParams(titleBarMosaicLayoutParams);

            } else if (positionMosaic == 5) {

                RelativeLayout.LayoutParams titleNoteLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleNoteLayoutParams.addRule(RelativeLayout.ABOVE, titleBarMosaic.getId());
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleNote.setLayoutParams(titleNoteLayoutParams);
                titleNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                titleSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                RelativeLayout.LayoutParams titleBarMosaicLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                titleBarMosaic.setLayoutParams(titleBarMosaicLayoutParams);

            }

        } else {
            // On phone, values below 4 get a 12sp title and a 10sp section, while 4 gets 14sp and
            // 12sp; values above 4 keep the XML sizes.
            if (positionMosaic == 1 || positionMosaic < 4) {

                RelativeLayout.LayoutParams titleNoteLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleNoteLayoutParams.addRule(RelativeLayout.ABOVE, titleBarMosaic.getId());
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                titleNote.setLayoutParams(titleNoteLayoutParams);
                titleNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                titleSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

                RelativeLayout.LayoutParams titleBarMosaicLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                titleBarMosaic.setLayoutParams(titleBarMosaicLayoutParams);

            } else if (positionMosaic == 4) {

                RelativeLayout.LayoutParams titleNoteLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleNoteLayoutParams.addRule(RelativeLayout.ABOVE, titleBarMosaic.getId());
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleNoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleNote.setLayoutParams(titleNoteLayoutParams);
                titleNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                titleSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

                RelativeLayout.LayoutParams titleBarMosaicLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.height_title_bar_mosaic_large));
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleBarMosaicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                titleBarMosaic.setLayoutParams(titleBarMosaicLayoutParams);

            }
        }

        // The note is stored as the tile's tag, so the shared click listener can tell which note
        // was tapped from the clicked view.
        titleNote.setText(this.noteVideos.get(position).getTitle());
        itemMosaico.setTag(this.noteVideos.get(position));
        // If no listener has been set yet, this passes null and the tile is left without one.
        itemMosaico.setOnClickListener(onItemMosaicClickListener);

        return itemMosaico;
    }

    /**
     * Static, so it holds no reference to the adapter or activity.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared across all instances and threads. Nothing here removes entries, and contains is a
         * linear scan over the list.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI fades in; later loads of the same URI,
                // such as after rebinding, appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade on the ImageView the image was just set into.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
