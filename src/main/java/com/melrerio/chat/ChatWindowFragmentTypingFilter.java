/*
 * Stateless Rx function that casts each item to CharSequence and returns the result of the static
 * ChatWindowFragment._lambda$setupTextTypingEventListener$3.
 */
package com.melrerio.chat;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChatWindowFragmentTypingFilter implements Func1 {
    private ChatWindowFragmentTypingFilter() {}

    private static final ChatWindowFragmentTypingFilter instance = new ChatWindowFragmentTypingFilter();

    public static Func1 create() {
        return instance;
    }

    /**
     * An item that is not a CharSequence fails the cast with ClassCastException.
     */
    @Override
    @LambdaForm$Hidden
    public Object call(Object o) {
        return ChatWindowFragment._lambda$setupTextTypingEventListener$3((CharSequence) o);
    }
}
