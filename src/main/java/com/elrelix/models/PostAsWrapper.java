/*
 * Describes one identity a post can be made as: its ids, name, photo and type, its selection
 * state, and flags for linked pages and presence per network. It implements Serializable so it can
 * pass through Java serialization.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class PostAsWrapper implements Serializable {

    public Integer IdObject;

    public String ObjectName;

    public String ObjectPhoto;

    public UUID IdObjectGuid;

    public String ObjectFriendlyUrl;

    public Integer ObjectType;

    public Boolean check;

    public UUID SelectedGuid;

    public Boolean IsPageTW;

    public Boolean IsPageFB;

    public Boolean IsPageLINK;

    public Boolean ExistTW;

    public Boolean ExistFB;

    public Boolean ExistLINK;


    /**
     * Sets only these seven fields, so ObjectFriendlyUrl and all the page and Exist flags stay
     * null until assigned separately.
     */
    public PostAsWrapper(Integer IdObject, String ObjectName, String ObjectPhoto, UUID IdObjectGuid, Integer ObjectType, Boolean check, UUID SelectedGuid) {
        this.IdObject = IdObject;
        this.ObjectName = ObjectName;
        this.ObjectPhoto = ObjectPhoto;
        this.IdObjectGuid = IdObjectGuid;
        this.ObjectType = ObjectType;
        this.check = check;
        this.SelectedGuid = SelectedGuid;
    }
}
