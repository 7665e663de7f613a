/*
 * Public-field holder for shared content: object ids and descriptions, author identity, post type,
 * tags, picture, link and share text.
 */
package com.elrelix.models;

import java.util.List;
import java.util.UUID;

public class GShareWrapper {
    public String IdObject;
    public String IdObject1;
    public UUID IdShareAuthorGuid; // Author guid
    /**
     * Boxed, so the author id can be null, while IdShareAuthorType is an int that defaults to 0.
     */
    public Integer IdShareAuthor; // Author id
    public String IdShareAuthorFriendlyUrl; // Author friendly url
    public int IdShareAuthorType; // Author type
    public String ObjectDesc1;
    public Integer IdTypeOfPost;
    public String TypeOfPost;
    public List<MelrerioTag> ListOfTags;
    public String ProfilePicture;
    public String ShareFriendlyUrl;
    public String ObjectDesc2;
    public String ShareTitle;
    public String ShareSubtitle;
    public String ShareSummary;
    public String  ShareLink;
    public String LocationDescription;

}
