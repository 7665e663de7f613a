/*
 * Holds a visibility change for one post; IdTypeOfVisibility is a primitive int, so it is 0 when
 * not set.
 */
package com.elrelix.models;

import java.util.UUID;

public class UpdateVisibility {
    public String ticket;
    public UUID IdPost;
    public int IdTypeOfVisibility;
}
