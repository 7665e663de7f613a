// Stand-in for com.google.code.linkedinapi.client.LinkedInApiClient (linkedin-j): a client bound
// to an application and an access token.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClient {

    private final String consumerKey;
    private final LinkedInAccessToken accessToken;

    LinkedInApiClient(String consumerKey, LinkedInAccessToken accessToken) {
        this.consumerKey = consumerKey;
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "LinkedInApiClient{" + consumerKey + ", token " + accessToken.getToken() + "}";
    }
}
