/*
 * Holds a serializable titled block of privacy text, whose equality and hash both come from title
 * and content together.
 */
package com.soldania.tv.eluniversaltv.model;

import java.io.Serializable;

public class Privacidad implements Serializable {

    private String title = null;
    private String content = null;

    public Privacidad() { }

    public Privacidad(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * title and content must both be non-null on this object, since equals calls equals on the
     * results of its own getters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Privacidad)) return false;

        Privacidad that = (Privacidad) o;

        if (!getTitle().equals(that.getTitle())) return false;
        return getContent().equals(that.getContent());
    }

    /**
     * Multiplies the title's hash by 31 and adds the content's hash, covering the same pair equals
     * compares, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = getTitle().hashCode();
        result = 31 * result + getContent().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Privacidad{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
