/*
 * Groups a list of album rows with one ShowButtons flag; the list stays null until assigned.
 */
package com.elrelix.models;

import java.util.List;

public class AlbumWrapper {
    public boolean ShowButtons;
    public List<AlbumListItem> Albums;
}
