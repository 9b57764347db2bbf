package com.soldania.tv.eluniversaltv.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.soldania.tv.eluniversaltv.R;

/**
 * Las opciones de Ajustes: una fila por etiqueta; getItem devuelve la etiqueta.
 */
public class ConfiguracionAdapter extends ArrayAdapter<String> {

    public ConfiguracionAdapter(Context context, String[] items) {
        super(context, R.layout.item_configuracion, items);
    }
}
