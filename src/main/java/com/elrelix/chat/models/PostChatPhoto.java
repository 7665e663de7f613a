/*
 * Holds two strings, ticket and photos, with no logic or checks.
 */
package com.elrelix.chat.models;

public class PostChatPhoto {
    public String ticket;

    public String photos;
}
