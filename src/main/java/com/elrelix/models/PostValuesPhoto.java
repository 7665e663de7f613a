/*
 * Request body for posting one photo or video item, with its album, description, URLs, owner and
 * wall ids, visibility, custom lists, order, size and ticket.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class PostValuesPhoto implements Serializable {
    public UUID idAlbums;
    public String photoDescription;
    public String photoUrl;
    public Integer idUser, idCompany, idProduct;
    public Integer idTypeOfVisibility;
    public boolean albumCover;
    public String VideoUrl;
    public String fileExtension;
    public Integer itemOrder;
    public String listCustom, listCustomComp, listCustomProd;
    public String ticket;
    /**
     * Primitive ratio reads 0.0 when unset, while the boxed width and height stay null.
     */
    public double ratio;
    public String solGeo;
    public String solAnl;
    public String photo;
    public Integer idCommunitiesWall, idCompanyWall, idUserWall, idProductWall, idEventsWall;
    public Integer height;
    public Integer width;


}
