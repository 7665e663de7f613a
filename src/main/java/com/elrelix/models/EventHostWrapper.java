/*
 * Wraps a list of EventHostItem with a CountFollow int.
 */
package com.elrelix.models;

import java.util.List;

public class EventHostWrapper {
    public int CountFollow;
    public List<EventHostItem> ListEvents;
}
