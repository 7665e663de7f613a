/*
 * One person entry with location, picture, experience and ITIndex. IdUser is a primitive int and
 * reads 0 when absent, unlike the boxed fields.
 */
package com.elrelix.models;

import java.util.UUID;

public class PeopleDisDTO {

    public UUID Id;
    public int IdUser;
    public String FullName;
    public String CountryName;
    public String City;
    public String ProfilePicture;
    public String FriendlyUrl;
    public Experience Experience;
    public Integer ITIndex;

    public Boolean IsFollowing;

    public Boolean IsConnReqSent;
}
