/*
 * Shows a single-choice dialog for the network preference and stores the chosen option under the
 * key "network" in the private "networkConfig" preferences. onCreateDialog reads the stored value
 * to pre-check the matching row, and the item listener writes the new value through saveNetwork.
 * The listener uses the preferences field that onCreateDialog assigns, so it only works once the
 * dialog has been built.
 */
package com.soldania.tv.eluniversaltv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.soldania.tv.eluniversaltv.R;

public class DialogNetwork extends DialogFragment {
    private String[] items = null;
    private SharedPreferences preferences = null;
    /**
     * Row index maps to the stored value: 0 is "WiFi", 1 is "Datos" and 2 is "all", while any
     * other index saves nothing. The order of R.array.network_options must match these indices.
     */
    private DialogInterface.OnClickListener itemsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
                case 0:
                    saveNetwork("WiFi");
                    break;
                case 1:
                    saveNetwork("Datos");
                    break;
                case 2:
                    saveNetwork("all");
                    break;
            }
        }
    };

    public DialogNetwork(){
    }

    public static DialogNetwork newInstance() {
        return new DialogNetwork();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences("networkConfig", Context.MODE_PRIVATE);
        String network = preferences.getString("network", "none");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dialog_title_network));

        items = getResources().getStringArray(R.array.network_options);
        // A stored "Datos" pre-checks row 1. The default "none" (nothing saved yet) or any unknown
        // value passes -1, so no row starts checked.
        if(network.equals("WiFi"))
            builder.setSingleChoiceItems(items, 0, itemsListener);
        else if(network.equals("Datos"))
            builder.setSingleChoiceItems(items, 1, itemsListener);
        else if(network.equals("all"))
            builder.setSingleChoiceItems(items, 2, itemsListener);
        else
            builder.setSingleChoiceItems(items, -1, itemsListener);

        return builder.create();
    }

    private void saveNetwork(String network){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("network", network);
        editor.commit();
    }
}
