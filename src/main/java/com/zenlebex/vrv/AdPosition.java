/*
 * Lists the places an ad can sit, each with the lower-case label that getName returns.
 */
package com.zenlebex.vrv;

public enum AdPosition
{
    UNKNOWN("unknown"),
    BOTTOM("bottom"),
    INLINE("inline"),
    TOP("top"),
    LISTING("listing");

    private String name;

    private AdPosition(String name) {
        this.name = "unknown";
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
