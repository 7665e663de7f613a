/*
 * Binds a MelrerioChatService and a GroupChatClientView into a Runnable; run hands the view object
 * to _lambda$null$109 on that service.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.GroupChatClientView;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$209 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Holds a reference to the GroupChatClientView that was passed in, not a copy.
     */
    private final GroupChatClientView arg$2;

    private MelrerioChatService$$Lambda$209(MelrerioChatService melrerioChatService, GroupChatClientView groupChatClientView) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = groupChatClientView;
    }

    /**
     * Builds the same kind of object as lambdaFactory$ from the same two arguments.
     */
    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, GroupChatClientView groupChatClientView) {
        return new MelrerioChatService$$Lambda$209(melrerioChatService, groupChatClientView);
    }

    /**
     * Creates a new Runnable on each call, even when the arguments are identical.
     */
    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, GroupChatClientView groupChatClientView) {
        return new MelrerioChatService$$Lambda$209(melrerioChatService, groupChatClientView);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$109(this.arg$2);
    }
}
