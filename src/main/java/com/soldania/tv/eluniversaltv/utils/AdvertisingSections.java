/*
 * Names the ad placements, each constant carrying the string identifier returned by getName, such
 * as "home-top" for HOME.
 */
package com.soldania.tv.eluniversaltv.utils;

public enum AdvertisingSections {
    MAIN("main-takeover"),
    RANDOM("random-takeover"),
    HOME("home-top"),
    SECTION("section-top"),
    DETAIL("detail-top");
    private final String name;

    AdvertisingSections(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
