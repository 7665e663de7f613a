/*
 * Pairs a list of ConnectionListItem with a total count, through accessors over private fields.
 */
package com.elrelix.models;

import java.util.List;

public class ConnectionWrapper {

    private List<ConnectionListItem> ListUsers;
    private int UserTotalCount;

    /**
     * The accessor is named after the item type, not the field ListUsers, so mappers that read
     * fields see ListUsers as the key.
     */
    public List<ConnectionListItem> getConnectionListItem() {
        return ListUsers;
    }

    public void setConnectionListItem(List<ConnectionListItem> connectionListItem) {
        this.ListUsers = connectionListItem;
    }

    public int getUserTotalCount() {
        return UserTotalCount;
    }

    public void setUserTotalCount(int userTotalCount) {
        UserTotalCount = userTotalCount;
    }

}
