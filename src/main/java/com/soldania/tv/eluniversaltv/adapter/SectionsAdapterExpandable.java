/*
 * Backs an expandable section menu. The constructor appends a settings section to the caller's
 * section list. It then builds a map from each section after the first that has a non-empty
 * subsection list to that list, and prepares image loading options. Group rows show the section
 * icon, loaded asynchronously and faded in only the first time each URI appears, plus the title,
 * an arrow and a highlight colour. Child rows are looked up through the map and highlighted by
 * childIndexSelected. The first group never reports children. groupIndexSelected and
 * childIndexSelected are public and set by callers to drive highlighting.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.Section;
import com.soldania.tv.eluniversaltv.model.Subsection;
import com.soldania.tv.eluniversaltv.utils.Fonts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SectionsAdapterExpandable extends BaseExpandableListAdapter {
    private Context context;
    private List<Section> sections;
    private Map<Section, List<Subsection>> subsections;
    /**
     * Starts at the int default of 0, so the first group is highlighted until a caller changes it;
     * -1 disables group text colouring.
     */
    public int groupIndexSelected;
    public int childIndexSelected;

    //Implementación para la imagen
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;

    public SectionsAdapterExpandable(Context context, List<Section> sections) {
        this.context = context;
        // The list reference is stored, not copied, so the settings section appended next is added
        // to the caller's list as well.
        this.sections = sections;

        //Agregando la sección ajustes
        this.sections.add(new Section("ajustes","Ajustes",null,"http://api.newsportal.example/icon-apps/tv/ajustes.png",null,new ArrayList()));


        // Built after the settings section is appended; that section has an empty subsection list,
        // so it never becomes a map key.
        this.subsections = getSubsection(sections);

        // DisplayImageOption es utilizado para cargar imagenes para mostrar inmediatamente
        // caracteristicas de la imagen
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
        // One listener instance serves every row; the set of already faded URIs is static, so it
        // is shared across all adapters.
        imageListener = new ImageDisplayListener();

        //Inicializando las opciones del adapter
        this.childIndexSelected = -1;

    }

    /**
     * Begins at index 1, so the first section is never mapped. Sections with a null or empty
     * subsection list are skipped, and the LinkedHashMap keeps section order.
     */
    private Map<Section, List<Subsection>> getSubsection(List<Section> sections) {
        Map<Section, List<Subsection>> subsections  = new LinkedHashMap<>();
        for (int indice = 1; indice < sections.size(); indice++){
            if (sections.get(indice).getSubsection() != null) {
                if (sections.get(indice).getSubsection().size() != 0) {
                    subsections.put(sections.get(indice), sections.get(indice).getSubsection());
                }
            }
        }
        return subsections;
    }

    @Override
    public int getGroupCount() {
        return this.sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Group 0 always has no children; any other group has the size of its subsection list, or
        // 0 when that list is null.
        return (groupPosition == 0) ? 0 :  (sections.get(groupPosition).getSubsection() != null)? sections.get(groupPosition).getSubsection().size(): 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.sections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on getChildrenCount reporting zero for every section not in the map, so this
        // lookup is only reached for mapped sections.
        return this.subsections.get(this.sections.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Section section = (Section) getGroup(groupPosition);

        // A recycled row is reused as is, so every view state below must be reset or set
        // explicitly for each bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.section_item, null);

        }

        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconSectionMenuImageView);
        // The options show the placeholder while loading, on failure and for an empty URI, and
        // cache to disk in RGB_565.
        imageLoader.displayImage(section.getIcon(), iconImageView, options, imageListener);

        TextView titleSectionMenuTextView = (TextView) convertView.findViewById(R.id.titleSectionMenuTextView);
        //Asignando la fuente Oswaldo-Regular
        Typeface typefaceSection = Typeface.createFromAsset(context.getAssets(), Fonts.OSWALDO_REGULAR.getName());
        titleSectionMenuTextView.setTypeface(typefaceSection);
        titleSectionMenuTextView.setText(section.getDisplayName());

        ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.arrowImageView);
        // The arrow is shown only for non-empty subsection lists, and never for the section named
        // "home". A recycled row starts without it.
        arrowImageView.setVisibility(View.GONE);
        if (section.getSubsection() != null) {
            if (section.getSubsection().size() != 0 && !(section.getName().equals("home"))) {
                arrowImageView.setVisibility(View.VISIBLE);
            }
        }

        // The arrow image is chosen from the expanded state even when the arrow is hidden.
        if (isExpanded) {
            arrowImageView.setImageResource(R.drawable.collapse);
        } else {
            arrowImageView.setImageResource(R.mipmap.arrow_section);
        }

        // Pintado el color del texto
        if (groupIndexSelected != -1) {
            // With a recycled row and -1 selected, the colour from the row's previous bind is left
            // unchanged.
            if (groupIndexSelected == groupPosition) {
                titleSectionMenuTextView.setTextColor(context.getResources().getColor(R.color.text_selected_color));
            } else {
                titleSectionMenuTextView.setTextColor(context.getResources().getColor(R.color.background_black));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh view is inflated for every child, so no background
        // colour carries over from an earlier row.
        Subsection subsection = (Subsection) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.subsection_item, null);

        TextView titleSubsectionMenuTextView = (TextView) view.findViewById(R.id.titleSubsectionMenuTextView);
        //Asignando la fuente Oswaldo-Light
        Typeface typefaceSubsection = Typeface.createFromAsset(context.getAssets(), Fonts.OSWALDO_LIGHT.getName());
        titleSubsectionMenuTextView.setTypeface(typefaceSubsection);
        titleSubsectionMenuTextView.setText(subsection.getDisplayName());

        if (childIndexSelected >= 0) {
            // Only the child position is compared, so the child at that index is highlighted in
            // whichever group is expanded.
            if (childIndexSelected == childPosition) {
                view.setBackgroundColor(context.getResources().getColor(R.color.background_selected_subsection));
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns true only for a non-first section with a non-empty subsection list. This includes a
     * section named "home", whose arrow getGroupView hides.
     */
    public boolean checkChildGroup(int groupPosition) {
        boolean isChild = false;
        Section section = (Section) getGroup(groupPosition);
        if (section.getSubsection() != null) {
            if (section.getSubsection().size() != 0 && groupPosition != 0) {
                isChild = true;
            } else {
                isChild = false;
            }
        }
        return isChild;
    }

    /**
     * Fades each image URI in once per process, for 500 ms; later displays of the same URI appear
     * without animation.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so the URI is not recorded and can still
            // fade in on a later successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
