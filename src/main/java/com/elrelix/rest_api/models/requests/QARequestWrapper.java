/*
 * Describes one Q&A request and its sender. When the request is sent on behalf of a company,
 * product, community or event, the matching OnBehalf fields name that object.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class QARequestWrapper {


    public UUID IdQAQuestions;
    public UUID Id;
    public String Timestamp;
    public UUID ProfileId;
    public String FullName;
    public String Name;
    public Integer SenderType;
    public String Photo;
    public String Title;
    public String ProfilePicture;
    /**
     * IsChecked and Declined are Boolean, so null is a third state beside true and false.
     */
    public Boolean IsChecked;
    public UUID IdQaRequest;
    public String SenderTypeDesc;
    public Boolean Declined;
    public String FriendlyUrl;
    public String SenderJobTitle;
    public String SenderCompanyName;
    /**
     * The OnBehalf fields come in groups, one per object type, and the class itself does not say
     * which group is filled.
     */
    public UUID OnBehalfCompanyProfileId;
    public UUID OnBehalfProductProfileId;
    public UUID OnBehalfCommunityId;
    public String OnBehalfEventName;
    public String OnBehalfCompanyName;
    public String OnBehalfCompanyPhoto;
    public String OnBehalfProductName;
    public String OnBehalfProductPhoto;
    public String OnBehalfCommunityName;
    public String OnBehalfCommunityPhoto;
    public String OnBehalfCompanyFriendlyUrl;
    public String OnBehalfProductFriendlyUrl;
    public String OnBehalfEventPhoto;
    public UUID OnBehalfEventId;

}
