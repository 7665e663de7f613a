// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInAccessToken (linkedin-j): an OAuth
// access token and its secret.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {

    private final String token;
    private final String tokenSecret;

    LinkedInAccessToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
