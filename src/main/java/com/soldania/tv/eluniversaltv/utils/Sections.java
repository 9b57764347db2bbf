/*
 * Enumerates news sections by lowercase key and converts display names into those constants.
 */
package com.soldania.tv.eluniversaltv.utils;

public enum Sections {
    NACION("nacion"),
    METROPOLI("metropoli"),
    ELMUNDO("elmundo"),
    EDOMEX("edomex"),
    ESTADOS("estados"),
    CARTERA("cartera"),
    TUCARTERA("tucartera"),
    EMPRENDEDOR("emprendedor"),
    ESPECTACULOS("espectaculos"),
    CULTURA("cultura"),
    CIENCIA("ciencia"),
    TECNOLOGIA("tecnologia"),
    SOCIEDAD("sociedad");

    /**
     * getName returns this key, for example "tucartera" for TUCARTERA, which differs from the
     * display name "Tu Cartera" that getSections accepts.
     */
    private final String name;

    Sections(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches name exactly and case-sensitively against fixed display names. "Tech Bit" gives
     * TECNOLOGIA, "Metropóli" must carry the accent, and "Estado de Mexico" must not. Any other
     * name falls back to NACION, so an unrecognised name becomes NACION without error. A null name
     * throws NullPointerException on the first equals call.
     */
    public static Sections getSections(String name){
        return name.equals("Nación") ? Sections.NACION :
            name.equals("Metropóli") ? Sections.METROPOLI :
                name.equals("El Mundo") ? Sections.ELMUNDO :
                    name.equals("Estado de Mexico") ? Sections.EDOMEX :
                        name.equals("Estados") ? Sections.ESTADOS :
                            name.equals("Cartera") ? Sections.CARTERA :
                                name.equals("Tu Cartera") ? Sections.TUCARTERA :
                                    name.equals("Emprendedor") ? Sections.EMPRENDEDOR :
                                        name.equals("Espectaculos") ? Sections.ESPECTACULOS :
                                            name.equals("Cultura") ? Sections.CULTURA :
                                                name.equals("Ciencia") ? Sections.CIENCIA :
                                                    name.equals("Tech Bit") ? Sections.TECNOLOGIA :
                                                        name.equals("Sociedad") ? Sections.SOCIEDAD :
                                                            Sections.NACION;

    }
}
