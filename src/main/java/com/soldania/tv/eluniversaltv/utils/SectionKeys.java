/*
 * Maps three keys to lowercase strings returned by getName, and SECTION's string is "menu", not
 * "section".
 */
package com.soldania.tv.eluniversaltv.utils;

public enum SectionKeys {
    SECTION ("menu"),
    ADVERTISING("advertising"),
    LIVESTREAM("livestream");
    private final String name;

    SectionKeys(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
