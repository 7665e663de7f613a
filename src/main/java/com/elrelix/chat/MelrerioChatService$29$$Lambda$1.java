package com.elrelix.chat;

import com.elrelix.chat.models.ToggleOtherStreamView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * A Runnable that holds the ToggleOtherMemberHubHandler instance and one ToggleOtherStreamView.
 * run() passes that view to _lambda$ToggleOtherMember$2.
 */
final /* synthetic */ class MelrerioChatService$29$$Lambda$1 implements Runnable {
    private final ToggleOtherMemberHubHandler arg$1;
    private final ToggleOtherStreamView arg$2;

    private MelrerioChatService$29$$Lambda$1(ToggleOtherMemberHubHandler melrerioChatService$29, ToggleOtherStreamView toggleOtherStreamView) {
        this.arg$1 = melrerioChatService$29;
        this.arg$2 = toggleOtherStreamView;
    }

    /**
     * Both factories build a new instance on every call, and none is cached.
     */
    private static Runnable get$Lambda(ToggleOtherMemberHubHandler melrerioChatService$29, ToggleOtherStreamView toggleOtherStreamView) {
        return new MelrerioChatService$29$$Lambda$1(melrerioChatService$29, toggleOtherStreamView);
    }

    public static Runnable lambdaFactory$(ToggleOtherMemberHubHandler melrerioChatService$29, ToggleOtherStreamView toggleOtherStreamView) {
        return new MelrerioChatService$29$$Lambda$1(melrerioChatService$29, toggleOtherStreamView);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$ToggleOtherMember$2(this.arg$2);
    }
}
