/*
 * Plain holder of eight public fields, where loggedInUserId and InsertUpdate are boxed and stay
 * null until set.
 */
package com.elrelix.models;

public class ManageUseFollow {
    public Integer loggedInUserId;
    public String objectId;
    public String objectType;
    public String typeOfConnectivity;
    public String solAnl;
    public String solGeo;
    public Boolean InsertUpdate;
    public String ticket;
}
