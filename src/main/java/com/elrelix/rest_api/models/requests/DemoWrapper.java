/*
 * Describes one demo request, with the owner, the requestor and the product each given by guid,
 * name and, where present, link and picture.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class DemoWrapper {

    /**
     * This field has the same name and UUID type as the field in PostValuesProcessDemoRequest.
     */
    public UUID IdDemoRequests;
    public UUID IdDemo;
    public String Timestamp;
    public String OwnerName;
    public String OwnerFriendlyUrl;
    public UUID OwnerGuid;
    public Integer OwnerType;
    public String DemoName;
    public String DemoRequestDescription;
    public UUID RequestorGuid;
    public String RequestorName;
    public String RequestorFriendlyUrl;
    public String RequestorProfilePicture;
    public UUID ProductGuid;
    public String ProductName;
    public String OwnerPicture;
}
