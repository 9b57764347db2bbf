package com.soldania.tv.eluniversaltv.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Esta clase se encarga de implementar varios metodos para el uso de elementos de la clase VIEW
 */
public class Util {


    /**
     * Este metodo se encarga de convertir un espacion de DP a PIXELES
     */
    public static int dpToPx(Resources resources, int dpValue) {
        // applyDimension returns a float and the cast truncates it, so 3 dp at density 1.33 gives
        // 3.99 and becomes 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.getDisplayMetrics());
    }
}
