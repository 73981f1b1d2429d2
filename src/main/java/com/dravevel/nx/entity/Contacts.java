/*
 * Plain data holder for a contact's name and key, with getters only and a toString that prints
 * both.
 */
package com.dravevel.nx.entity;

public class Contacts {
    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "Contacts{" +
                "name='" + name + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
