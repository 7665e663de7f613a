package com.elrelix.chat;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * A click listener that passes the clicked view to _lambda$null$0 on the held $29 instance.
 */
final /* synthetic */ class MelrerioChatService$29$$Lambda$2 implements View.OnClickListener {
    private final MelrerioChatService$29 arg$1;

    private MelrerioChatService$29$$Lambda$2(MelrerioChatService$29 melrerioChatService$29) {
        this.arg$1 = melrerioChatService$29;
    }

    private static View.OnClickListener get$Lambda(MelrerioChatService$29 melrerioChatService$29) {
        return new MelrerioChatService$29$$Lambda$2(melrerioChatService$29);
    }

    /**
     * Each call returns a new listener, so two listeners are never the same object.
     */
    public static View.OnClickListener lambdaFactory$(MelrerioChatService$29 melrerioChatService$29) {
        return new MelrerioChatService$29$$Lambda$2(melrerioChatService$29);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$null$0(view);
    }
}
