/*
 * Holds one ad slot's settings: a position, an ad unit id, an on/off flag, a show time and a swipe
 * count. Gson can fill the fields directly from JSON, while the String setters parse text for the
 * flag and the swipe count.
 */
package com.soldania.tv.eluniversaltv.model;

import com.google.gson.annotations.SerializedName;

public class Advertising {

    private String position = null;
    /**
     * Gson reads this field from the JSON key "url", not "ad_unit_id".
     */
    @SerializedName("url")
    private String ad_unit_id = null;
    private boolean active = false;
    private String showtime = null;
    private int swipe = 0;

    public Advertising() { }

    public Advertising(String position, String ad_unit_id, boolean active, String showtime) {
        this.position = position;
        this.ad_unit_id = ad_unit_id;
        this.active = active;
        this.showtime = showtime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public void setAd_unit_id(String ad_unit_id) {
        this.ad_unit_id = ad_unit_id;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only the text "1" turns the ad on; "0", "2" or any other number turns it off, and null or
     * non-numeric text makes parseInt throw NumberFormatException.
     */
    public void setActive(String linkActive) { //TODO: revisar como caldria modificar aixo si cal
        int activeNum = Integer.parseInt(linkActive);
        if(activeNum == 1) {
            this.active = true;
        } else {
            this.active = false;
        }
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public int getSwipe() {
        return swipe;
    }

    /**
     * A null argument leaves swipe at its previous value, 0 by default; "3" sets 3, and
     * non-numeric text makes parseInt throw NumberFormatException.
     */
    public void setSwipe(String swipe) {
        if(swipe != null) this.swipe = Integer.parseInt(swipe);
    }
}
