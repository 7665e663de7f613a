/*
 * Data for a preview page: object type and ids in GUID and int form, like, comment and share
 * counts, like state, company photo and location, and comment link. Unset numbers read 0.
 */
package com.elrelix.models;

import java.util.UUID;

public class PreviewPageData {
    public int Type;
    public UUID ObjectGuid;
    public int ObjectInt;

    public int CountLikes;
    public int CountComments;
    public int ShareCount;

    public String Extra;

    public UUID IdGuid;
    public int IdInt;
    public int IdUser;

    public boolean IsLiked;
    public boolean SetShortInfo;

    public String companyPhoto, companyLocation;

    public boolean isComment;
    public String idComment;

    public int ObjectType;

}
