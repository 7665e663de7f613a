/*
 * Wraps a list of MessagesWrapperPublic with a record count.
 */
package com.elrelix.models;

import java.util.List;

public class ElementMessages {
    public List<MessagesWrapperPublic> ListMessages;
    /**
     * CountRecords has no accessor and is a boxed Integer, so it reads null when unset.
     */
    public Integer CountRecords;

    public List<MessagesWrapperPublic> getListMessages() {
        return ListMessages;
    }

    public void setListMessages(List<MessagesWrapperPublic> listMessages) {
        ListMessages = listMessages;
    }
}
