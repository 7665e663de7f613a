/*
 * Wraps a message with its sender, its recipient and an integer type.
 */
package com.elrelix.chat.models;

public class SendMessageModel {
    public ChatUserClientView From;
    public ChatUserClientView To;
    public int Type;

    public ChatMessageModel Message;

}
