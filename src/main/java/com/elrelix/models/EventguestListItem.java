/*
 * Holds the same fields as EventUserList, but some of them are primitive ints.
 */
package com.elrelix.models;

import java.util.UUID;

public class EventguestListItem {
    public String Picture;
    public String FromDate;
    public String FullName;
    public String JobDescription;
    public UUID IdObject;
    /**
     * IdObjectInt and IdEventsGuestList are ints, so they read 0 when unset where EventUserList
     * would hold null.
     */
    public int IdObjectInt;
    public Integer ObjectType;
    public Integer UserOwner;
    public UUID UserOwnerGuid;
    public String CompanyName;
    public String JobTitle;
    public String UserLocation;
    public Integer ContactsStatus;
    public int IdEventsGuestList;
}
