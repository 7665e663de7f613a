/*
 * Carries one search query string, set in the constructor and read through a getter.
 */
package com.melrerio.models;

public class SearchQueryEvent {
    private String query;

    public SearchQueryEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
