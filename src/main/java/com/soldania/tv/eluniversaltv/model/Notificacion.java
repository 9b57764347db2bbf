/*
 * Pairs a numeric id with a display name and a tag name. Two notifications are equal only when all
 * three match, and hashCode mixes the same three fields, so equal ones always hash alike.
 */
package com.soldania.tv.eluniversaltv.model;

public class Notificacion {

    private int id = 0;
    private String displayName = null;
    private String tagName = null;

    public Notificacion() { }

    public Notificacion(int id, String displayName, String tagName) {
        this.id = id;
        this.displayName = displayName;
        this.tagName = tagName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * displayName and tagName are dereferenced through their getters, so both must be non-null on
     * this object before equals or hashCode is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notificacion)) return false;

        Notificacion that = (Notificacion) o;

        if (getId() != that.getId()) return false;
        if (!getDisplayName().equals(that.getDisplayName())) return false;
        return getTagName().equals(that.getTagName());
    }

    /**
     * Starts from the id and folds in each string's hash with the factor 31: id 2 with name hashes
     * h1 and h2 gives (31*2 + h1)*31 + h2 = 1922 + 31*h1 + h2, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = getId();
        result = 31 * result + getDisplayName().hashCode();
        result = 31 * result + getTagName().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Notificacion{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", tagName='" + tagName + '\'' +
                '}';
    }
}
