// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory (linkedin-j):
// makes OAuth services for an application's consumer key and secret.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

    private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

    private LinkedInOAuthServiceFactory() {
    }

    public static LinkedInOAuthServiceFactory getInstance() {
        return INSTANCE;
    }

    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
        return new LinkedInOAuthService(consumerKey, consumerSecret);
    }
}
