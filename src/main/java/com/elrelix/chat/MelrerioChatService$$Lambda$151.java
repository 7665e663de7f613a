package com.elrelix.chat;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Passes a RelativeLayout fixed at creation, together with the clicked view, to the static
 * MelrerioChatService._lambda$initOutgoingCall$180 on each click.
 */
final /* synthetic */ class MelrerioChatService$$Lambda$151 implements View.OnClickListener {
    private final RelativeLayout arg$1;

    private MelrerioChatService$$Lambda$151(RelativeLayout relativeLayout) {
        this.arg$1 = relativeLayout;
    }

    private static View.OnClickListener get$Lambda(RelativeLayout relativeLayout) {
        return new MelrerioChatService$$Lambda$151(relativeLayout);
    }

    public static View.OnClickListener lambdaFactory$(RelativeLayout relativeLayout) {
        return new MelrerioChatService$$Lambda$151(relativeLayout);
    }

    @Override // android.view.View.OnClickListener
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The call is static, so this listener holds no service reference and keeps only the
        // layout alive; it works the same whichever service instance created it.
        MelrerioChatService._lambda$initOutgoingCall$180(this.arg$1, view);
    }
}
