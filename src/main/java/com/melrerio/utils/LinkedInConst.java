/*
 * Holds LinkedIn OAuth consumer settings; the callback URL is the scheme, "://" and the host
 * joined together.
 */
package com.melrerio.utils;

public class LinkedInConst {


    public final static String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
    public final static String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";

    public final static String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";

    public final static String OAUTH_CALLBACK_HOST = "litestcalback";

    public final static String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://"
            + OAUTH_CALLBACK_HOST;

}
