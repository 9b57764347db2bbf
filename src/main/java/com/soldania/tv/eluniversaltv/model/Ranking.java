/*
 * Carries a server reply about a video's ranking: a numeric code, a message, model errors, the
 * video id and the ranking value. Gson maps the capitalised JSON keys Code, Message, ModelErrors,
 * VideoId and Ranking onto these fields.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ranking implements Serializable {

    @SerializedName(value = "Code")
    private long code = 0L;
    @SerializedName(value = "Message")
    private String message = null;
    @SerializedName(value = "ModelErrors")
    private String modelErrors = null;
    @SerializedName(value = "VideoId")
    private String videoId = null;
    @SerializedName(value = "Ranking")
    private float ranking = 0.0F;

    public Ranking() { }

    /**
     * Leaves videoId null and ranking at 0.0.
     */
    public Ranking(long code, String message, String modelErrors) {
        this.code = code;
        this.message = message;
        this.modelErrors = modelErrors;
    }

    public Ranking(long code, String message, String modelErrors, String videoId, float ranking) {
        this.code = code;
        this.message = message;
        this.modelErrors = modelErrors;
        this.videoId = videoId;
        this.ranking = ranking;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getModelErrors() {
        return modelErrors;
    }

    public void setModelErrors(String modelErrors) {
        this.modelErrors = modelErrors;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public float getRanking() {
        return ranking;
    }

    /**
     * Unlike setCode, this setter takes text. Null or empty text keeps the current value; "3.75"
     * stores 3.75f, and non-numeric text makes parseFloat throw NumberFormatException.
     */
    public void setRanking(String ranking) {
        if(ranking!=null && !ranking.isEmpty())
            this.ranking = Float.parseFloat(ranking);
    }
}
