package com.soldania.tv.eluniversaltv.utils;

import android.support.v4.app.FragmentManager;

import com.soldania.tv.eluniversaltv.ui.dialog.DialogAviso;

public class Warning {

	/**
	 * Este metodo se encarga de lanzar el aviso con el mensaje que el usuario
	 * envié como parametro.
	 */
	public static void launcWarning(String titulo, String mensaje, FragmentManager fragmentManager) {
		DialogAviso dialogFragment = DialogAviso.newInstance(titulo, mensaje);
		// DialogFragment.show commits a fragment transaction, so calling it after the activity has
		// saved its state throws IllegalStateException.
		dialogFragment.show(fragmentManager, "tagAviso");
	}
}
