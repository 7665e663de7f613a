/*
 * Describes one contact suggestion involving three people: the suggested user, the suggestor and
 * the logged-in user, each given by profile id, name and display data.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class UserContactSuggestions {

    public Integer IdSuggest;
    public Integer IdUserSender;
    public Integer IdUserReciever;
    /**
     * IsConfirmed and IsIgnored are boxed, so null is distinct from false.
     */
    public Boolean IsConfirmed;
    public String Timestamp;
    public String ProfilePicture;
    public String SuggestedUserFullName;
    public UUID SuggestedUserProfileId;
    public String SuggestedUserCompanyName;
    public String SuggestedUserFriendlyUrl;
    public String SuggestedUserJobTitle;
    public Boolean IsIgnored;
    public UUID SuggestorProfileId;
    public String SuggestorFullName;
    public String LoggedUserJobTitle;
    public String SuggestorFriendlyUrl;
    public UUID LoggedUserProfileId;
    public String LoggedUserFullName;
    public String RequestType;
    public String LoggedUserProfilePicture;
}
