/*
 * Models one video note: its id, section, page URL, title, summary, tags, MP4 path, ads flag,
 * thumbnails, duration, play count, publish date and time, ranking and layout positions, plus
 * related videos and a recommended tag. Gson fills fields by the JSON keys in @SerializedName,
 * while the String setters for tags, ads, duration, plays and ranking parse raw text into list,
 * Boolean, long and float values. Identity is the id alone: equals compares only ids and hashCode
 * derives only from id, so two notes with the same id count as one in sets and maps, whatever
 * their other fields hold.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NoteVideo implements Serializable {

    /**
     * indice is set only by the first full constructor and setIndice; the other constructors leave
     * it 0.
     */
    private int indice = 0;
    private String id = null;
    @SerializedName(value = "section")
    private String seccion = null;
    @SerializedName(value = "url")
    private String url_video = null;
    private String title = null;
    @SerializedName(value = "summary")
    private String description = null;
    private List<String> tags = null;
    @SerializedName(value = "mp4")
    private String urlPathFilename = null;
    /**
     * A Boolean rather than a boolean, so besides true or false it stays null when no ads value
     * was ever given.
     */
    @SerializedName(value = "ads")
    private Boolean allow_ads = null;
    @SerializedName(value = "thumbnail_small")
    private String thumbnailsSmall = null;
    @SerializedName(value = "thumbnail_big")
    private String thumbnailsBig = null;
    @SerializedName(value = "duration_milliseconds")
    private long duration = 0L;
    @SerializedName(value = "duration_minsec")
    private String durationLabel = null;
    private long plays = 0L;
    @SerializedName(value = "pubdate")
    private String publishDate = null;
    @SerializedName(value = "pubtime")
    private String timePublishDate = null;
    private float ranking = 0.0F;
    private int positionMosaic = 0;
    /**
     * No constructor sets numberClip; it changes only through setNumberClip.
     */
    private int numberClip = 0;
    /**
     * related and tagRecommended stay null unless set, except after the full constructor without
     * indice, which starts them as an empty LinkedList and an empty string.
     */
    private List<NoteVideo> related;
    @SerializedName(value = "tag")
    private String tagRecommended;

    public NoteVideo() { }

    /**
     * Sets every listed field including indice, but leaves related and tagRecommended null.
     */
    public NoteVideo(int indice, String id, String seccion, String url_video, String title, String description, List<String> tags, String urlPathFilename, Boolean allow_ads, String thumbnailsSmall, String thumbnailsBig, long duration, String durationLabel, long plays, String publishDate, String timePublishDate, float ranking, int positionMosaic) {
        this.indice = indice;
        this.id = id;
        this.seccion = seccion;
        this.url_video = url_video;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.urlPathFilename = urlPathFilename;
        this.allow_ads = allow_ads;
        this.thumbnailsSmall = thumbnailsSmall;
        this.thumbnailsBig = thumbnailsBig;
        this.duration = duration;
        this.durationLabel = durationLabel;
        this.plays = plays;
        this.publishDate = publishDate;
        this.timePublishDate = timePublishDate;
        this.ranking = ranking;
        this.positionMosaic = positionMosaic;
    }
    public NoteVideo(String id) {
        this.id = id;
    }
    /**
     * Same as the constructor above minus indice, which stays 0; this one also starts related as
     * an empty mutable list and tagRecommended as an empty string.
     */
    public NoteVideo(String id, String seccion, String url_video, String title, String description, List<String> tags, String urlPathFilename, Boolean allow_ads, String thumbnailsSmall, String thumbnailsBig, long duration, String durationLabel, long plays, String publishDate, String timePublishDate, float ranking, int positionMosaic) {
        this.id = id;
        this.seccion = seccion;
        this.url_video = url_video;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.urlPathFilename = urlPathFilename;
        this.allow_ads = allow_ads;
        this.thumbnailsSmall = thumbnailsSmall;
        this.thumbnailsBig = thumbnailsBig;
        this.duration = duration;
        this.durationLabel = durationLabel;
        this.plays = plays;
        this.publishDate = publishDate;
        this.timePublishDate = timePublishDate;
        this.ranking = ranking;
        this.positionMosaic = positionMosaic;
        this.related = new LinkedList<>();
        this.tagRecommended = new String();
    }

    public void setRelated(List<NoteVideo> related) {
        this.related = related;
    }

    public List<NoteVideo> getRelated() {
        return related;
    }

    public String getTagRecommended() {
        return tagRecommended;
    }

    public void setTagRecommended(String tagRecommended) {
        this.tagRecommended = tagRecommended;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeccion() {
        return seccion;
    }

    public void setSeccion(String seccion) {
        this.seccion = seccion;
    }

    public String getUrl_video() {
        return url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Splits on commas and keeps each piece as is, spaces included: "news, sports" gives ["news",
     * " sports"], and "" gives [""]. Text made only of commas, such as ",,", splits to an empty
     * array because trailing empty pieces are dropped, so the list then holds the original text.
     * The old list is replaced, not appended to, and a null argument fails at split.
     */
    public void setTags(String tags) {
        String[] tagsAux = tags.split(",");
        this.tags = new ArrayList<>();
        if (tagsAux.length != 0) {
            for (int indice = 0; indice < tagsAux.length; indice++) {
                this.tags.add(tagsAux[indice]);
            }
        }else{
            this.tags.add(tags);
        }
    }

    public String getUrlPathFilename() {
        return urlPathFilename;
    }

    public void setUrlPathFilename(String urlPathFilename) {
        this.urlPathFilename = urlPathFilename;
    }

    public Boolean getAllow_ads() {
        return allow_ads;
    }

    /**
     * Null or empty text keeps the current value, null by default; otherwise "0" gives false and
     * any other integer, such as "1" or "5", gives true. Non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    public void setAllow_ads(String allow_ads) {
        if(allow_ads != null && !allow_ads.isEmpty()) {
            int adsAux = Integer.parseInt(allow_ads);
            this.allow_ads = adsAux != 0;
        }
    }

    public String getThumbnailsSmall() {
        return thumbnailsSmall;
    }

    public void setThumbnailsSmall(String thumbnailsSmall) {
        this.thumbnailsSmall = thumbnailsSmall;
    }

    public String getThumbnailsBig() {
        return thumbnailsBig;
    }

    public void setThumbnailsBig(String thumbnailsBig) {
        this.thumbnailsBig = thumbnailsBig;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Null or empty text keeps the current duration; "125000" stores 125000, and non-numeric text
     * makes parseLong throw NumberFormatException.
     */
    public void setDuration(String duration) {
        if(duration!=null && !duration.isEmpty()) this.duration = Long.parseLong(duration);
    }

    public String getDurationLabel() {
        return durationLabel;
    }

    public void setDurationLabel(String durationLabel) {
        this.durationLabel = durationLabel;
    }

    public long getPlays() {
        return plays;
    }

    /**
     * Same rule as setDuration: null or empty text keeps the count; any other text must parse as a
     * long.
     */
    public void setPlays(String plays) {
        if(plays!=null && !plays.isEmpty()) this.plays = Long.parseLong(plays);
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTimePublishDate() {
        return timePublishDate;
    }

    public void setTimePublishDate(String timePublishDate) {
        this.timePublishDate = timePublishDate;
    }

    public int getNumberClip() {
        return numberClip;
    }

    public void setNumberClip(int numberClip) {
        this.numberClip = numberClip;
    }

    public float getRanking() {
        return ranking;
    }

    /**
     * Null or empty text keeps the ranking; "4.5" stores 4.5f, and text that is not a number makes
     * parseFloat throw NumberFormatException.
     */
    public void setRanking(String ranking) {
        if(ranking!=null && !ranking.isEmpty())
            this.ranking = Float.parseFloat(ranking);
    }

    public int getPositionMosaic() {
        return positionMosaic;
    }

    public void setPositionMosaic(int positionMosaic) {
        this.positionMosaic = positionMosaic;
    }

    /**
     * Adds a fixed 153 to the id's hash, so notes equal by id always hash alike; id must be
     * non-null here.
     */
    @Override
    public int hashCode() {
        return id.hashCode()+153;
    }

    /**
     * Because of the getClass test, a subclass instance never equals a plain NoteVideo, even when
     * the ids match.
     */
    @Override
    public boolean equals(Object obj) {

        boolean comprobation = true;

        if(this == obj){
            comprobation = true;
        } else if(obj == null){
            comprobation = false;
        } else if(getClass() != obj.getClass()){
            comprobation = false;
        }else if(obj instanceof NoteVideo){
            NoteVideo video = (NoteVideo) obj;
            // Two videos match when their ids are equal, or both null, as hashCode reads the id.
            if(id == null ? video.id == null : id.equals(video.id)){
                comprobation = true;
            }else{
                comprobation = false;
            }
        }else{
            comprobation = false;
        }
        return comprobation;
    }

    /**
     * Prints only id, title and description.
     */
    @Override
    public String toString() {
        return "NoteVideo [id=" + id + ", title='" + title + "', description='" + description + "']";
    }
}
