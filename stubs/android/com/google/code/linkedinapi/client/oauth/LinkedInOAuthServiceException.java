// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceException (linkedin-j):
// a refused OAuth exchange.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceException extends RuntimeException {

    public LinkedInOAuthServiceException(String message) {
        super(message);
    }
}
