package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * A click listener that passes the clicked view to _lambda$null$0 on the held
 * ToggleOtherMemberHubHandler instance.
 */
final /* synthetic */ class MelrerioChatService$29$$Lambda$2 implements View.OnClickListener {
    private final ToggleOtherMemberHubHandler arg$1;

    private MelrerioChatService$29$$Lambda$2(ToggleOtherMemberHubHandler melrerioChatService$29) {
        this.arg$1 = melrerioChatService$29;
    }

    private static View.OnClickListener get$Lambda(ToggleOtherMemberHubHandler melrerioChatService$29) {
        return new MelrerioChatService$29$$Lambda$2(melrerioChatService$29);
    }

    /**
     * Each call returns a new listener, so two listeners are never the same object.
     */
    public static View.OnClickListener lambdaFactory$(ToggleOtherMemberHubHandler melrerioChatService$29) {
        return new MelrerioChatService$29$$Lambda$2(melrerioChatService$29);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$null$0(view);
    }
}
