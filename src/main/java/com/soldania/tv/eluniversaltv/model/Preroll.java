package com.soldania.tv.eluniversaltv.model;

/**
 * El anuncio (VAST) que se reproduce antes de los videos de una seccion.
 */
public class Preroll {

    private String url = null;
    private String section = null;

    public Preroll() { }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
