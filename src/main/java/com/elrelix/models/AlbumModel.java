/*
 * Carries the values for creating an album as public fields. It implements Serializable without a
 * serialVersionUID, so Java derives one from the class shape and any field change alters it. Boxed
 * Integer ids may be null, while int fields default to 0.
 */
package com.elrelix.models;

import java.io.Serializable;

public class AlbumModel implements Serializable {
    public String title;
    public String description;
    public String referenceTagsList;
    public String ticket;
    public int IdTypeOfVisibility;
    public String listCustom;
    public String listCustomComp;
    public String listCustomProd;
    public Integer idCompany;
    public Integer idProduct;
    public Integer idCommunitiesWall;
    public Integer idCompanyWall;
    public Integer idProductWall;
    public Integer idEventsWall;
    public Integer idUserWall;
    public boolean generatePost;
    public Integer idUser;
    public String albumHashTagsList;
    public int picNumber;
}
