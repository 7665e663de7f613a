/*
 * Holds the list of MelrerioTag entries attached to one object.
 */
package com.elrelix.models;

import java.util.List;

public class TagsForObject {
    public List<MelrerioTag> ObjectTags;
}
