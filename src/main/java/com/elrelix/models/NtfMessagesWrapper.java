/*
 * Wraps a list of NtfMessagesListItem; the getter returns the stored list itself, so changes to it
 * show through the wrapper.
 */
package com.elrelix.models;

import java.util.List;

public class NtfMessagesWrapper {

    private List<NtfMessagesListItem> ListMessages;

    public List<NtfMessagesListItem> getListMessages() {
        return ListMessages;
    }

    public void setListMessages(List<NtfMessagesListItem> listMessages) {
        ListMessages = listMessages;
    }
}
