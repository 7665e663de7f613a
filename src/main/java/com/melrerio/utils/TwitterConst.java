package com.melrerio.utils;

/**
 * Twitter OAuth consumer credentials and callback URI as constants.
 */
public class TwitterConst {
    public static final String OAUTH_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY"; // provide API Consumer key
    public static final String OAUTH_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET"; // provide API Consumer Secret
    public static final String TWITTER_CALLBACK = "twitter-callback:///";

}
