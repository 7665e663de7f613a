/*
 * Rx action that casts each emitted item to CharSequence and passes it to
 * _lambda$setupTextTypingEventListener$4 on the fragment given at creation.
 */
package com.melrerio.chat;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class ChatWindowFragmentTypingTextAction implements Action1 {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentTypingTextAction(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentTypingTextAction(fragment);
    }

    public static Action1 create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentTypingTextAction(fragment);
    }

    /**
     * An item that is not a CharSequence throws ClassCastException here; null passes the cast and
     * reaches the fragment.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object o) {
        fragment._lambda$setupTextTypingEventListener$4((CharSequence) o);
    }
}
