/*
 * Shows the settings options in a list and reacts to a tap on one of them. On tablets the chosen
 * screen is swapped into MainActivity's content pane through switchContent, and the notifications
 * screen opens there at once. On phones a separate activity is started instead. Sharing and the
 * live option behave the same on both: sharing opens the system chooser and the live option shows
 * a DialogNetwork. The tablet flag is read in onCreate, before onActivityCreated and the click
 * listener use it.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.adapter.ConfiguracionAdapter;
import com.soldania.tv.eluniversaltv.ui.dialog.DialogNetwork;

/**
 * Fragment de Configuración con la lista de opciones.
 */
public class ConfiguracionFragment extends Fragment {

    /**
     * Each tag is both the text shown in the list and the value the click listener compares
     * against, so changing one changes both. It is also passed as the fragment tag to
     * switchContent.
     */
    public static final String TAG_NOTIFICATION = "Notificaciónes";
    public static final String TAG_PRIVACY = "Aviso de privacidad";
    public static final String TAG_SHARE = "Compartir App";
    public static final String TAG_LIVE = "LiveStream";
    private ListView configuracionListView = null;
    private ConfiguracionAdapter configuracionAdapter = null;
    boolean isTablet = false;

    /**
     * Array order is display order, so adapter position 0 is notifications and position 3 is live.
     */
    private String[] items = {TAG_NOTIFICATION, TAG_PRIVACY, TAG_SHARE,TAG_LIVE};

    public ConfiguracionFragment() {
        // Required empty public constructor
    }

    public static ConfiguracionFragment newInstance() {
        return new ConfiguracionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be an SoldaNiaApplication, or this cast fails.
        isTablet = ((SoldaNiaApplication) getActivity().getApplicationContext())
                .isTablet();
        // On tablets the host activity is cast to MainActivity, so this fragment may only be
        // hosted by MainActivity there.
        if (isTablet) {
            ((MainActivity) getActivity()).resizeRightFrame(true);
        }
        // Without this call onCreateOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_configuracion, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is looked up through the activity rather than the fragment view, which works
        // because by onActivityCreated this fragment's view has already been added to its
        // container.
        configuracionListView = (ListView) getActivity().findViewById(R.id.configuracionListView);
        configuracionAdapter = new ConfiguracionAdapter(getActivity(), items);
        configuracionListView.setAdapter(configuracionAdapter);
        configuracionListView.setOnItemClickListener(configuraciónOnItemClickListener);
        // On tablets the first option's screen is shown as soon as the list is ready.
        if (isTablet) {
            showFragmentOnly(NotificacionesFragment.newInstance(), TAG_NOTIFICATION);
        }
    }

    private AdapterView.OnItemClickListener configuraciónOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String item = configuracionAdapter.getItem(position);
            Fragment fragment = null;
            Intent intent = null;
            // Share and live return early. Only the first two options fall through to the tablet
            // or phone choice below, and on phones fragment stays null.
            if (item.equals(TAG_NOTIFICATION)) {
                intent = new Intent(getActivity(), NotificacionesActivity.class);
                if (isTablet) {
                    fragment = NotificacionesFragment.newInstance();
                }
            } else if (item.equals(TAG_PRIVACY)) {
                intent = new Intent(getActivity(), PrivacidadActivity.class);
                if (isTablet) {
                    fragment = new PrivacidadFragment();
                }
            } else if (item.equals(TAG_SHARE)) {
                shareApp();
                return;

            } else if (item.equals(TAG_LIVE)){
                DialogNetwork dialogNetwork = DialogNetwork.newInstance();
                // The child fragment manager ties the dialog to this fragment's lifecycle rather
                // than the activity's.
                dialogNetwork.show(getChildFragmentManager(), "dialogNetwork");
                return;
            }
            // For example, tapping "Aviso de privacidad" on a phone starts PrivacidadActivity. On
            // a tablet it puts a new PrivacidadFragment in the pane under the tag "Aviso de
            // privacidad".
            if (isTablet) {
                showFragmentOnly(fragment, item);
            } else {
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items added earlier by the activity or other fragments are cleared, so only the main
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_principal, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showFragmentOnly(Fragment fragment, String tag) {
        ((MainActivity) getActivity()).switchContent(fragment, tag);
    }

    private void shareApp(){
        String shareSubject = "El UniversalTV - El periódico de México lider en Noticias y clasificados";
        String shareUri = ((SoldaNiaApplication) getActivity().getApplication()).getUrlShareApp();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUri);
        shareIntent.setType("text/plain");
        // createChooser makes the user pick a target each time instead of reusing a default app.
        startActivity(Intent.createChooser(shareIntent, "Compartir..."));
    }
}
