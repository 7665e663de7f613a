/*
 * Pairs each search category with the integer code getServerType returns; the codes are not
 * contiguous and none repeat.
 */
package com.melrerio.enums;

public enum SearchType {
    People(2),
    Company(3),
    Product(4),
    Jobs(7),
    Blogs(10),
    Documents(11),
    Polls(12),
    Media(13);

    private int serverType;

    SearchType(int serverType) {
        this.serverType = serverType;
    }

    public int getServerType() {
        return serverType;
    }
}
