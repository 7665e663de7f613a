/*
 * Rx action that prints the stack trace of each error it receives; because it is stateless, one
 * instance is shared.
 */
package com.melrerio.chat;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class ChatWindowFragmentErrorAction implements Action1 {
    private ChatWindowFragmentErrorAction() {}

    private static final ChatWindowFragmentErrorAction instance = new ChatWindowFragmentErrorAction();

    public static Action1 create() {
        return instance;
    }

    /**
     * An argument that is not a Throwable fails the cast, and null fails the call.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
