/*
 * Describes one stream entry with a title, summary, section, stream URL, share URL, image, type
 * and active flag. Identity rests on title, summary, section, url and type: equals and hashCode
 * both read exactly these five, so image, urlShare and active never affect equality or hash
 * placement. Gson maps the keys url_share and imageurl onto the share URL and image fields.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveStream implements Serializable {

    /**
     * type is a free string; this class never checks it against these three values.
     */
    public static final String TYPE_LIVESTREAM = "liveStream";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_NATIVE = "native";

    private String title = null;
    private String summary = null;
    private String section = null;
    private String url = null;
    @SerializedName(value = "url_share")
    private String urlShare = null;
    @SerializedName(value = "imageurl")
    private String image = null;
    private String type = null;
    private boolean active = false;

    public LiveStream() { }

    /**
     * The three constructors differ only in which trailing fields they set; fields left out keep
     * their defaults, with image null and active false.
     */
    public LiveStream(String title, String summary, String section, String url, String type) {
        this.title = title;
        this.summary = summary;
        this.section = section;
        this.url = url;
        this.type = type;
    }

    public LiveStream(String title, String summary, String section, String url, String image, String type) {
        this.title = title;
        this.summary = summary;
        this.section = section;
        this.url = url;
        this.image = image;
        this.type = type;
    }

    public LiveStream(String title, String summary, String section, String url, String image, String type, boolean active) {
        this.title = title;
        this.summary = summary;
        this.section = section;
        this.url = url;
        this.image = image;
        this.type = type;
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Empty text clears the flag; otherwise any nonzero number sets it, so "1" and "2" both give
     * true and "0" gives false. A null argument fails at isEmpty, and non-numeric text makes
     * parseInt throw NumberFormatException.
     */
    public void setActive(String linkActive) { //TODO: revisar como caldria modificar aixo si cal
        if(linkActive.isEmpty()){
            this.active = false;
        } else {
            int activeNum = Integer.parseInt(linkActive);
            this.active = activeNum != 0;
        }
    }

    public String getUrlShare() {
        return urlShare;
    }

    public void setUrlShare(String urlShare) {
        this.urlShare = urlShare;
    }

    /**
     * Each compared field is read through its getter and dereferenced on this side, so title,
     * summary, section, url and type must be non-null on this object before equals is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveStream)) return false;

        LiveStream that = (LiveStream) o;

        if (!getTitle().equals(that.getTitle())) return false;
        if (!getSummary().equals(that.getSummary())) return false;
        if (!getSection().equals(that.getSection())) return false;
        if (!getUrl().equals(that.getUrl())) return false;
        return getType().equals(that.getType());
    }

    /**
     * Uses the same five fields as equals, mixing each with the factor 31, so equal streams always
     * hash alike; these fields must be non-null here too.
     */
    @Override
    public int hashCode() {
        int result = getTitle().hashCode();
        result = 31 * result + getSummary().hashCode();
        result = 31 * result + getSection().hashCode();
        result = 31 * result + getUrl().hashCode();
        result = 31 * result + getType().hashCode();
        return result;
    }

    /**
     * Leaves out urlShare and active.
     */
    @Override
    public String toString() {
        return "LiveStream{" +
                "title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", section='" + section + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
