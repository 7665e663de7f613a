package com.elrelix.chat;

import com.elrelix.chat.models.ToggleOtherStreamView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * A Runnable that holds the $29 instance and one ToggleOtherStreamView. run() passes that view to
 * _lambda$ToggleOtherMember$2.
 */
final /* synthetic */ class MelrerioChatService$29$$Lambda$1 implements Runnable {
    private final MelrerioChatService$29 arg$1;
    private final ToggleOtherStreamView arg$2;

    private MelrerioChatService$29$$Lambda$1(MelrerioChatService$29 melrerioChatService$29, ToggleOtherStreamView toggleOtherStreamView) {
        this.arg$1 = melrerioChatService$29;
        this.arg$2 = toggleOtherStreamView;
    }

    /**
     * Both factories build a new instance on every call, and none is cached.
     */
    private static Runnable get$Lambda(MelrerioChatService$29 melrerioChatService$29, ToggleOtherStreamView toggleOtherStreamView) {
        return new MelrerioChatService$29$$Lambda$1(melrerioChatService$29, toggleOtherStreamView);
    }

    public static Runnable lambdaFactory$(MelrerioChatService$29 melrerioChatService$29, ToggleOtherStreamView toggleOtherStreamView) {
        return new MelrerioChatService$29$$Lambda$1(melrerioChatService$29, toggleOtherStreamView);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$ToggleOtherMember$2(this.arg$2);
    }
}
