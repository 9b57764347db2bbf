/*
 * Plain data holder for one submenu entry, filled from JSON by Gson or through its setters. It is
 * Serializable so it can travel in bundles and intents.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Una subseccion del menu (submenu de una Section).
 */
public class Subsection implements Serializable {

    private String name = null;
    /**
     * Maps the JSON key display_name to this field when Gson deserializes.
     */
    @SerializedName(value = "display_name")
    private String displayName = null;
    private String feed = null;
    private String icon = null;
    private String color = null;
    /**
     * Stays 0 until setOrder stores a parsed value.
     */
    private int order = 0;

    public Subsection() { }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Takes text and parses it: "3" stores 3, while a null or non-numeric string throws
     * NumberFormatException and leaves order unchanged. Gson's default field binding writes the
     * field directly and does not go through this setter.
     */
    public void setOrder(String order) {
        this.order = Integer.parseInt(order);
    }
}
