/*
 * Describes one menu section: internal name, display name, feed, icon, color, sort order and a
 * list of subsections read from the JSON key "submenu". Identity rests on name and order: equals
 * compares only these two and hashCode mixes only these two, so sections that differ only in feed,
 * icon or subsections count as equal.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {

    private String name = null;
    @SerializedName(value = "display_name")
    private String displayName = null;
    private String feed = null;
    private String icon = null;
    private String color = null;
    /**
     * order is an int, but the seven-argument constructor and setOrder take text and parse it; the
     * six-argument constructor leaves it 0.
     */
    private int order = 0;
    @SerializedName(value = "submenu")
    private List<Subsection> subsection = null;

    public Section() { }

    /**
     * Integer.parseInt turns "3" into 3; null or non-numeric text throws NumberFormatException, so
     * no Section is created.
     */
    public Section(String name, String displayName, String feed, String icon, String color, String order, List<Subsection> subsection) {
        this.name = name;
        this.displayName = displayName;
        this.feed = feed;
        this.icon = icon;
        this.color = color;
        this.subsection = subsection;
        this.order = Integer.parseInt(order);
    }

    public Section(String name, String displayName, String feed, String icon, String color, List<Subsection> subsection) {
        this.name = name;
        this.displayName = displayName;
        this.feed = feed;
        this.icon = icon;
        this.color = color;
        this.subsection = subsection;
    }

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

    public void setOrder(String order) {
        this.order = Integer.parseInt(order);
    }

    public List<Subsection> getSubsection() {
        return subsection;
    }

    public void setSubsection(List<Subsection> subsection) {
        this.subsection = subsection;
    }

    /**
     * name must be non-null on this object, since equals calls equals on its own getName().
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Section)) return false;

        Section section = (Section) o;

        if (getOrder() != section.getOrder()) return false;
        return getName().equals(section.getName());
    }

    /**
     * Example: name "a" hashes to 97, so order 2 gives 97*31 + 2 = 3009.
     */
    @Override
    public int hashCode() {
        int result = getName().hashCode();
        result = 31 * result + getOrder();
        return result;
    }

    /**
     * Prints only the name.
     */
    @Override
    public String toString() {
        return "Section{" +
                "name='" + name + '\'' +
                '}';
    }
}
