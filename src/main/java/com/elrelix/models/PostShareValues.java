/*
 * Request body for sharing an object as a new post: the share link, title and summary, the post
 * text with rich media and tags, location, social-network checkboxes, custom visibility lists, and
 * the share author and owner. Most ids are Strings or boxed Integers. IdShareAuthor and
 * IdShareAuthorType are primitive ints and the chk flags are primitive booleans, so when unset
 * they are sent as 0 and false rather than left out.
 */
package com.elrelix.models;

import java.util.UUID;

public class PostShareValues {

    public String hashTagsList;

    public String IdObject;

    public String IdObject1;

    public String ShareLink;

    public String ShareTitle;

    public String ShareSummary;

    public String ShareSubtitle;

    public String PostContents;

    public String RichMedia;

    public String PostContentsOrg;

    public String TypeOfPost;

    public String TagList;

    public String LocationX;

    public String LocationY;

    public String LocationDescription;

    public String LocationCountry;

    public String LocationCity;

    public String LocationTimezone;

    public boolean chkFacebook;

    public boolean chkTwitter;

    public boolean chkLinkedIn;

    public String listCustom;

    public String listCustomComp;

    public String listCustomProd;

    public int IdShareAuthor;

    public String IdShareAuthorFriendlyUrl;

    public int IdShareAuthorType;

    public Integer IdShareOwner;

    public UUID IdShareOwnerGuid;

    public Integer IdShareOwnerType;

    public String ShareFriendlyUrl;

    public Integer IdTypeOfPost;

    public Integer IdTypeOfVisibility;

    public Integer IdUser;

    public Integer IdCompany;

    public Integer IdProduct;

    public String ticket;

    public String solGeo;

    public String solAnl;

    /**
     * A boxed Long, so it stays null unless set.
     */
    public Long postDateDifference;

    public String ShOwnerId;

    public String imagePath;
}
