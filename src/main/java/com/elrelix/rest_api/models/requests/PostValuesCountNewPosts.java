/*
 * Holds two strings: a ticket, and the date of the last post as text.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesCountNewPosts {

    public String ticket;
    public String dateLastPost;
}
