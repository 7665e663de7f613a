/*
 * Parameter holder whose strings all start empty rather than null and whose ints start at zero,
 * except idTypeOfVisibility, which starts at 1.
 */
package com.elrelix.models.tv_models;

public class TVLiveStartParams {

    public String ticket = "";
    public String title = "";
    public String place = "";
    public String dateFrom = "";
    public int idUser = 0;
    public String locationDescription = "";
    public String locationX = "";
    public String locationY = "";
    public String locationCity = "";
    public String locationCountry = "";
    public int idTypeOfVisibility = 1;
    public int idCompany = 0;
    public int idProduct = 0;


    /**
     * Only idUser appears in the returned text; every other field is left out.
     */
    @Override
    public String toString() {
        return "TvLiveModel : { userId = " + idUser;
    }
}
