/*
 * Wraps a list of EventguestListItem with a CountFollow int.
 */
package com.elrelix.models;

import java.util.List;

public class EventguestWrapper {
    public List<EventguestListItem> ListEvents;
    public int CountFollow;
}
