// Stand-in for com.google.code.linkedinapi.client.LinkedInApiClientFactory (linkedin-j): makes API
// clients for an application's consumer key and secret.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {

    private final String consumerKey;
    private final String consumerSecret;

    private LinkedInApiClientFactory(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
        return new LinkedInApiClientFactory(consumerKey, consumerSecret);
    }

    /**
     * Only the key reaches this client; the linkedin-j client also gets the consumer secret, to
     * sign its requests.
     */
    public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
        return new LinkedInApiClient(consumerKey, accessToken);
    }
}
