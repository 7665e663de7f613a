/*
 * Holds one publication entry of a user. PublicationDate and PublicationDateL are separate fields,
 * and nothing here keeps them in step.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class UserPublication {

    public UUID Id;
    public String Title;
    public String Description;
    public String Publisher;
    public String PublicationDate;
    public Long PublicationDateL;
    public String PublicationURL;
    public UUID UserUUID;
    public String CoverImage;

}
