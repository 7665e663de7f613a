/*
 * Rx action that reports typing state by holding a fragment and a typing flag fixed at creation,
 * and passing the flag and each emitted String to the fragment's
 * _lambda$updateTypingStateInServer$8.
 */
package com.melrerio.chat;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class TypingStateAction implements Action1 {
    private final ChatGroupWindowFragment fragment;
    private final boolean typing;

    private TypingStateAction(ChatGroupWindowFragment chatGroupWindowFragment, boolean typing) {
        this.fragment = chatGroupWindowFragment;
        this.typing = typing;
    }

    private static Action1 $create$(ChatGroupWindowFragment chatGroupWindowFragment, boolean typing) {
        return new TypingStateAction(chatGroupWindowFragment, typing);
    }

    /**
     * Each call creates a new action, so the typing value is fixed per subscription; a change of
     * state needs a new action.
     */
    public static Action1 lambdaFactory$(ChatGroupWindowFragment fragment, boolean typing) {
        return $create$(fragment, typing);
    }

    /**
     * Casts the emitted item to String; a non-String item throws ClassCastException before the
     * fragment is reached, while null passes through.
     */
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.fragment._lambda$updateTypingStateInServer$8(this.typing, (String) obj);
    }
}
