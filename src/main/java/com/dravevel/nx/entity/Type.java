/*
 * Data holder for one category entry, read-only once filled by JSON mapping.
 */
package com.dravevel.nx.entity;

public class Type {
    private String area;
    private String name;
    private String key;
    private String images;

    public String getImages() {
        return images;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    @Override
    public String toString() {
        // Used for logging; a null field prints literally as null.
        return "Type{" +
                "area='" + area + '\'' +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", images='" + images + '\'' +
                '}';
    }
}
