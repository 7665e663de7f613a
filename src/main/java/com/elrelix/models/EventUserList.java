/*
 * Describes one user in an event list, with boxed ids that read null when unset.
 */
package com.elrelix.models;

import java.util.UUID;

public class EventUserList {
    public String Picture;
    public String FromDate;
    public String FullName;
    public String JobDescription;
    /**
     * The object is referenced both by a UUID and by an Integer id.
     */
    public UUID IdObject;
    public Integer IdObjectInt;
    public Integer ObjectType;
    /**
     * The owner is given both as an Integer and as a UUID.
     */
    public Integer UserOwner;
    public UUID UserOwnerGuid;
    public String CompanyName;
    public String JobTitle;
    public String UserLocation;
    public Integer ContactsStatus;
    public Integer IdEventsGuestList;
}
