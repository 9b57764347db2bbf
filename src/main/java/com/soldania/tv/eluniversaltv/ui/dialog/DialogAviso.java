/*
 * Builds a simple AlertDialog from a title and message stored in its arguments, with a single
 * "Aceptar" button.
 */
package com.soldania.tv.eluniversaltv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Dialogo de aviso con un titulo, un mensaje y el boton Aceptar.
 */
public class DialogAviso extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static DialogAviso newInstance(String title, String message) {
        DialogAviso dialogAviso = new DialogAviso();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialogAviso.setArguments(args);
        return dialogAviso;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The text is read from the arguments each time the dialog is built, so a dialog recreated
        // by the system shows the same text. A null listener means the button only dismisses the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton("Aceptar", null)
                .create();
    }
}
