/*
 * Builds a confirmation dialog with a fixed title and message plus accept and cancel buttons,
 * whose actions callers supply through the two listener fields or their setters. The listeners are
 * read only in onCreateDialog, so they must be assigned before the dialog is shown. A null
 * listener is replaced by one that simply dismisses the fragment. The listeners live only in
 * instance fields, so a fragment the system recreates through the no-argument constructor starts
 * with both null and gets dismiss-only buttons.
 */
package com.soldania.tv.eluniversaltv.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.soldania.tv.eluniversaltv.R;

public class DialogNotificaciones extends DialogFragment {
    public DialogInterface.OnClickListener aceptarOnClickListener = null;
    public DialogInterface.OnClickListener cancelarOnClickListener = null;

    public DialogNotificaciones(){
    }

    public static DialogNotificaciones newInstance() {
        return new DialogNotificaciones();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builderAviso = new AlertDialog.Builder(getActivity());
        builderAviso.setTitle(getString(R.string.title_dialog_notificaciones));
        builderAviso.setMessage(getString(R.string.message_diaog_notificaciones));
        // A supplied listener replaces the default dismiss handler, and the dialog still closes
        // after any AlertDialog button click.
        if(aceptarOnClickListener != null)
            builderAviso.setPositiveButton(getString(R.string.label_aceptar), aceptarOnClickListener);
        else
            builderAviso.setPositiveButton(getString(R.string.label_aceptar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        if(cancelarOnClickListener != null)
            builderAviso.setNegativeButton(getString(R.string.label_cancel), cancelarOnClickListener);
        else
            builderAviso.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        return builderAviso.create();
    }

    /**
     * The getters and setters act on the same public fields, so assigning either way has the same
     * effect.
     */
    public DialogInterface.OnClickListener getAceptarOnClickListener() {
        return aceptarOnClickListener;
    }

    public void setAceptarOnClickListener(DialogInterface.OnClickListener aceptarOnClickListener) {
        this.aceptarOnClickListener = aceptarOnClickListener;
    }

    public DialogInterface.OnClickListener getCancelarOnClickListener() {
        return cancelarOnClickListener;
    }

    public void setCancelarOnClickListener(DialogInterface.OnClickListener cancelarOnClickListener) {
        this.cancelarOnClickListener = cancelarOnClickListener;
    }
}
