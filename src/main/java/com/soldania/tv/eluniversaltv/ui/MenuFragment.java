/*
 * Builds the navigation drawer's expandable list from the sections held by the application object,
 * sorted with OrdenSeccionesMenu, and reports each pick to the hosting activity through
 * NavigationDrawerCallbacks. onCreateView must run before setUp, because the task setUp posts
 * reads the adapter built there. The current pick lives in groupSelected and childSelected, and
 * setCurrentSelection copies it into the adapter so the highlight survives redraws. Tapping a
 * section that has subsections only expands it. Tapping any other section, or any subsection,
 * selects it, closes the drawer and notifies the activity.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.adapter.SectionsAdapterExpandable;
import com.soldania.tv.eluniversaltv.listeners.OnInternetListener;
import com.soldania.tv.eluniversaltv.model.Section;
import com.soldania.tv.eluniversaltv.model.Subsection;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.soldania.tv.eluniversaltv.utils.OrdenSeccionesMenu;
import com.soldania.tv.eluniversaltv.utils.Warning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * El menu desplegable (drawer) con las secciones de la configuracion ordenadas, sus subsecciones
 * y Ajustes. Avisa a la actividad de la seccion o subseccion elegida.
 */
public class MenuFragment extends Fragment implements OnInternetListener {

    /**
     * selectItem calls the Subsection overload when a child position is given (zero or more), and
     * the Section overload otherwise.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(Section section);

        void onNavigationDrawerItemSelected(Subsection subsection);
    }

    private NavigationDrawerCallbacks callbacks = null;
    private DrawerLayout drawerLayout = null;
    private View fragmentContainerView = null;
    private ExpandableListView menuExpandableListView = null;
    private SectionsAdapterExpandable sectionsAdapterExpandable = null;
    /**
     * A value of -1 means nothing has been picked yet; childSelected stays -1 when the group
     * itself is the pick.
     */
    private int groupSelected = -1;
    private int childSelected = -1;

    public MenuFragment() { /** Required empty public constructor **/}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement NavigationDrawerCallbacks, or this cast throws
        // ClassCastException when the fragment is attached.
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuExpandableListView = (ExpandableListView) inflater.inflate(R.layout.fragment_menu, container, false);
        // Sorting a fresh copy leaves the order of the application's own list untouched, and a
        // null list from the application gives an empty menu instead of a crash.
        List<Section> sections = new ArrayList<>();
        List<Section> applicationSections = ((SoldaNiaApplication) getActivity().getApplication()).getSections();
        if (applicationSections != null)
            sections.addAll(applicationSections);
        Collections.sort(sections, new OrdenSeccionesMenu());
        sectionsAdapterExpandable = new SectionsAdapterExpandable(getActivity(), sections);
        menuExpandableListView.setAdapter(sectionsAdapterExpandable);
        // Returning false lets ExpandableListView expand or collapse the group as usual; returning
        // true consumes the click so nothing expands.
        menuExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Un grupo con subsecciones solo se expande.
                if (sectionsAdapterExpandable.checkChildGroup(groupPosition))
                    return false;
                selectItem(groupPosition, -1);
                return true;
            }
        });
        menuExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectItem(groupPosition, childPosition);
                return true;
            }
        });
        return menuExpandableListView;
    }

    /**
     * Prepara el drawer y su boton en el toolbar. Al terminar de montarse la actividad se elige
     * la seccion home.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentContainerView is the drawer view that closeDrawer and isDrawerOpen act on, so
        // fragmentId must name a view in the activity's layout.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar button match the drawer's current open or closed state.
        drawerToggle.syncState();
        // Posting defers the home selection until the main thread handles this queued task. The
        // first group named "home" is chosen: if sorting puts it at index 2, selectItem(2, -1)
        // highlights it and reports that Section.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int indice = 0; indice < sectionsAdapterExpandable.getGroupCount(); indice++) {
                    if (((Section) sectionsAdapterExpandable.getGroup(indice)).getName().equals("home")) {
                        selectItem(indice, -1);
                        return;
                    }
                }
                // Sin configuracion (se abrio sin conexion) no hay home que mostrar.
                if (!CheckNetworkConnection.isConnectionAvailable(getActivity()))
                    Warning.launcWarning("Conexión a Internet", "No hay una conexión a Internet", getActivity().getSupportFragmentManager());
            }
        });
    }

    /**
     * The order is to store the pick, redraw the highlight, close the drawer and then tell the
     * activity. Before setUp, drawerLayout is null, so the closing step is skipped.
     */
    private void selectItem(int groupPosition, int childPosition) {
        groupSelected = groupPosition;
        childSelected = childPosition;
        setCurrentSelection();
        if (drawerLayout != null)
            drawerLayout.closeDrawer(fragmentContainerView);
        if (callbacks != null) {
            if (childPosition >= 0)
                callbacks.onNavigationDrawerItemSelected((Subsection) sectionsAdapterExpandable.getChild(groupPosition, childPosition));
            else
                callbacks.onNavigationDrawerItemSelected((Section) sectionsAdapterExpandable.getGroup(groupPosition));
        }
    }

    /**
     * Returns false until setUp has supplied the drawer.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Vuelve a marcar el grupo y la subseccion elegidos.
     */
    public void setCurrentSelection() {
        // The adapter reads these public fields when it redraws, and notifyDataSetChanged triggers
        // that redraw.
        sectionsAdapterExpandable.groupIndexSelected = groupSelected;
        sectionsAdapterExpandable.childIndexSelected = childSelected;
        sectionsAdapterExpandable.notifyDataSetChanged();
    }

    /**
     * Only a redraw happens here; the section list itself is not fetched again.
     */
    @Override
    public void onNetworkAvailable() {
        // Vuelve a pintar el menu para cargar los iconos que no se obtuvieron sin red.
        sectionsAdapterExpandable.notifyDataSetChanged();
    }

    @Override
    public void onNetworkUnavailable() {
    }
}
