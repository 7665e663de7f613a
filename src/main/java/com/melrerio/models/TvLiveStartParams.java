/*
 * Parameter holder in which every string field starts as empty text and every numeric id starts at
 * zero, except idTypeOfVisibility, which starts at 1.
 */
package com.melrerio.models;

public class TvLiveStartParams {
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
}
