/*
 * Data holder for one region entry, read-only once filled by JSON mapping.
 */
package com.dravevel.nx.entity;

public class Region {
    private String region;
    private String name;
    /**
     * Held as a String rather than a boolean, so it keeps whatever text the JSON carries.
     */
    private String  isShow;
    private String images;

    public String getRegion() {
        return region;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "Region{" +
                "region='" + region + '\'' +
                ", name='" + name + '\'' +
                ", isShow='" + isShow + '\'' +
                ", images='" + images + '\'' +
                '}';
    }
}
