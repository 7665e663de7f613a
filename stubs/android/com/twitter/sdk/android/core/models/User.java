// Stand-in for com.twitter.sdk.android.core.models.User (Twitter Kit for Android): a Twitter user
// as the API describes one.
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String screenName;
    public final String profileImageUrlHttps;

    public User(long id, String name, String screenName, String profileImageUrlHttps) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.profileImageUrlHttps = profileImageUrlHttps;
    }

    public long getId() {
        return id;
    }
}
