/*
 * Wraps a list of EventListItem with a count.
 */
package com.elrelix.models;

import java.util.List;

public class EventWrapper {
    public List<EventListItem> ListEvents;
    /**
     * CountRecords is held as a String and must be parsed before use as a number.
     */
    public String CountRecords;
}
