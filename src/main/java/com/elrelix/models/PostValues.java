/*
 * Request body for creating or editing a post. It carries the target owner ids, post type and
 * visibility, text and rich media, link preview, location, social-network flags, pointed-at
 * entities, attached photo or document ids, and tag lists. It implements Serializable so it can
 * pass through Java serialization. Every field except isDeletedField is a reference type left null
 * until set, so a caller fills only the fields it uses. isDeletedField is a primitive boolean that
 * defaults to false.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class PostValues implements Serializable {

    public UUID idAlbums;

    public Integer IdQuestions;

    public Integer idUser;

    public Integer idCompany;

    public Integer idProduct;

    public Integer idCommunities;

    public Integer idEvents;

    public Integer idTypeOfPost;

    public Integer idTypeOfVisibility;

    public Integer idSurvey;

    public String NewsDate;

    public String LinkTitle;

    public String LinkDescription;

    public String LinkUrl;

    public String ImageTumbnail;

    public String PostDescription;

    public String listCustom;

    public String listCustomComp;

    public String listCustomProd;

    public String ticket;

    public String postContents;

    public String postContentsOrg;

    public String RichMedia;

    public String LocationX;

    public String LocationY;

    public String LocationDescription;

    public String LocationCountry;

    public String LocationCity;

    public String LocationTimezone;

    public Boolean chkFacebook;

    public Boolean chkTwitter;

    public Boolean chkLinkedIn;

    public UUID idPost;

    public UUID idQa;

    public String solGeo;

    public String solAnl;

    public Long postDateDifference;

    public Integer idCompanyPointed;

    public Integer idProductPointed;

    public Integer idCommunityPointed;

    public Integer idEventPointed;

    public Integer idUserPointed;

    public UUID IdPhotos;

    public UUID IdDocuments;

    public String hashTagsList;

    public String TagList;

    public String NewTagsList;

    public String sharePhotoDesc;

    /**
     * A String, so any image content travels in text form.
     */
    public String ImageData;

    public boolean isDeletedField;

}
