package com.elrelix.sqllite.model;

/**
 * One row of the DatabaseHelper cache table: a key and its (usually JSON) string value.
 */
public class CacheItem {
    private String id;
    private String value;

    public CacheItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
