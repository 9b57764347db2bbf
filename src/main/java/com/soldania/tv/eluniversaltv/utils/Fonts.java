package com.soldania.tv.eluniversaltv.utils;

/**
 * Las fuentes de la aplicacion; getName da su ruta en assets para Typeface.createFromAsset.
 */
public enum Fonts {
    ROBOTO_REGULAR("fonts/Roboto-Regular.ttf"),
    ROBOTO_BOLD("fonts/Roboto-Bold.ttf"),
    OSWALDO_LIGHT("fonts/Oswald-Light.ttf"),
    OSWALDO_REGULAR("fonts/Oswald-Regular.ttf"),
    DUPLICATE_IONIC_BOLD("fonts/DuplicateIonic-Bold.ttf");

    private final String name;

    Fonts(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
