/*
 * Describes one contact request by sender and receiver ids, with one profile's display data and
 * boxed Accepted, NotNow and Declined flags that stay null until set.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class UserContactsRequests {

    public Integer IdUserContactRequest;
    public Integer IdUserSender;
    public Boolean RequestAccepted;
    public Integer IdUserReceiver;
    public Boolean RequestNotNow;
    public String Timestamp;
    public String RequestType;
    public Boolean RequestDeclined;
    public UUID Id;
    public UUID ProfileId;
    public String FullName;
    public String JobTitle;
    public String CompanyName;
    public String ProfilePicture;
    public String FriendlyUrl;

}
