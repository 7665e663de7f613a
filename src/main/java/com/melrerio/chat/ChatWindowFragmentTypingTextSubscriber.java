/*
 * Rx action bound to one ChatWindowFragment, sending each item, cast to CharSequence, to
 * _lambda$setupTextTypingEventListener$5.
 */
package com.melrerio.chat;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class ChatWindowFragmentTypingTextSubscriber implements Action1 {
    private final ChatWindowFragment fragment;

    private ChatWindowFragmentTypingTextSubscriber(ChatWindowFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 newInstance(ChatWindowFragment fragment) {
        return new ChatWindowFragmentTypingTextSubscriber(fragment);
    }

    public static Action1 create(ChatWindowFragment fragment) {
        return new ChatWindowFragmentTypingTextSubscriber(fragment);
    }

    /**
     * Null items cast without error and reach the fragment method as null; other items that are
     * not a CharSequence throw ClassCastException.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object o) {
        fragment._lambda$setupTextTypingEventListener$5((CharSequence) o);
    }
}
