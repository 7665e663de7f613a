/*
 * Lists the three kinds of chat list rows, each with a fixed int code from 0 to 2 that getValue
 * returns.
 */
package com.elrelix.chat;

public enum ChatItemViewType {

    Message(0), UserInfoHeader(1), LoadMore(2);

    private int value;

    ChatItemViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
