/*
 * Holds one album as it appears in a list, using public mutable fields and no logic. Ids and
 * counts are primitives, so unset values read as 0 and flags read as false.
 */
package com.elrelix.models;

import java.util.UUID;

/**
 * Album list row representation
 */
public class AlbumListItem {

    public UUID IdAlbums;
    public String Description;
    public String FileExtension;
    public boolean IsDeletedField;
    public int IdUser;
    public int IdTypeOfVisibility;
    public String Title;
    public String PhotoUrl;
    public boolean NoDeleting;
    public boolean AlbumCover;
    public int CountLikes;
    public int CountComments;
    public int ShareCount;
    public String FriendlyUrl;
    public boolean IsLiked;
    public boolean ShowButton;
    public int PhotosCount;
}
