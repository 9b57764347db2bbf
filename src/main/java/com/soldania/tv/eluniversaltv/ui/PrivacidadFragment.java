/*
 * Shows a privacy notice's title and body in two text views, preferring a copy held by the
 * application object and fetching one over the network otherwise. onCreateView only inflates the
 * layout, and onActivityCreated does the rest: it reads the cached notice, finds the views and
 * fills them when the copy is usable. Without a usable copy it starts obtainPrivacy if a
 * connection is available, or shows a short toast if not. A fetched notice is written only to the
 * views and is not stored back in the application object.
 */
package com.soldania.tv.eluniversaltv.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soldania.tv.eluniversaltv.SoldaNiaApplication;
import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.Privacidad;
import com.soldania.tv.eluniversaltv.utils.CheckNetworkConnection;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;
import com.telvevel.webservices.petitions.AsyncPetition;
import com.telvevel.webservices.petitions.Petition;

public class PrivacidadFragment extends Fragment {

    //** Widgets **/
    private TextView tituloPrivacidadTextView = null;
    private TextView informacionTextView = null;
    //** Data **/
    private Privacidad privacidad = null;
    //*** Constructor **/
    public PrivacidadFragment(){ /** Required empty public constructor **/}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacidad, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //** Obtenienedo recurso desde la clase global **/
        SoldaNiaApplication application = (SoldaNiaApplication) getActivity().getApplication();
        privacidad = application.getPrivacidad();
        // The views are found through the activity rather than the fragment's own view; by
        // onActivityCreated the inflated layout is attached to the activity, so the lookup reaches
        // it.
        tituloPrivacidadTextView = (TextView) getActivity().findViewById(R.id.tituloPrivacidadTextView);
        informacionTextView = (TextView) getActivity().findViewById(R.id.informacionTextView);

        // All three checks must hold, so a cached notice with a null title or a null body counts
        // as missing and triggers a fetch.
        if(privacidad != null &&  privacidad.getTitle() != null && privacidad.getContent() != null){
            tituloPrivacidadTextView.setText(privacidad.getTitle());
            informacionTextView.setText(privacidad.getContent());
        } else {
            if(CheckNetworkConnection.isConnectionAvailable(getContext())) {
                obtainPrivacy();
            }else{
                Toast.makeText(getContext(), "No es posible obtener el aviso de privacidad",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void obtainPrivacy(){
        Petition privacyPetition = new Petition(Entity.NONE);
        // onPostExecute casts the reply to one Privacidad, so the request is marked as not being a
        // list.
        privacyPetition.setArrayList(false);
        privacyPetition.setTag("privacy-notice");

        AsyncPetition obtainPetition = new AsyncPetition(){
            @Override
            public void onPostExecute(Object object) {
                super.onPostExecute(object);
                if(object != null){
                    Privacidad privacyNotice = (Privacidad) object;
                    tituloPrivacidadTextView.setText(privacyNotice.getTitle());
                    informacionTextView.setText(privacyNotice.getContent());
                } else if (isAdded()) {
                    Toast.makeText(getContext(), "No es posible obtener el aviso de privacidad",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        obtainPetition.setModel(Privacidad.class);
        obtainPetition.setServer(new Server("http://api.news-portal.example/main-feeds/privacy-notice.json"));
        obtainPetition.execute(privacyPetition);
    }
}
