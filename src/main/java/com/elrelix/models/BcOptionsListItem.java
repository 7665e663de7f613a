/*
 * Pairs a display name with an integer id, both set by the constructor.
 */
package com.elrelix.models;

public class BcOptionsListItem {
    public String name;
    public int id;

    public BcOptionsListItem(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
