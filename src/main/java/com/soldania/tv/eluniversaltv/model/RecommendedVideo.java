/*
 * Groups recommended videos under one tag, with a description, an order string read from the JSON
 * key "orden", and a list of NoteVideo entries. setVideo stores the list reference as given, so
 * later changes to that list show through getVideo.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendedVideo implements Serializable {

    private String tag;
    private String description;
    @SerializedName(value = "orden")
    private String order;
    private List<NoteVideo> video;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setVideo(List<NoteVideo> video) {
        this.video = video;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public String getOrder() {
        return order;
    }

    public List<NoteVideo> getVideo() {
        return video;
    }
}
