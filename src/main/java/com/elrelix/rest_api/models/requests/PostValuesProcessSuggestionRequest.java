/*
 * Acts on one contact suggestion by its id and sender. ActionType is a Boolean.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesProcessSuggestionRequest {


    public String ticket;
    public Boolean ActionType;
    public Integer idUserSender;
    public Integer idSuggest;

}
