/*
 * Wraps a list of EventUserList with a CountFollow int.
 */
package com.elrelix.models;

import java.util.List;

public class EventUserListWrapper {
    public List<EventUserList> ListEvents;
    public int CountFollow;
}
