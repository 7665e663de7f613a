/*
 * Wraps only a TextView in a Runnable; run passes it to the static
 * MelrerioChatService._lambda$null$137, so no service instance is held.
 */
package com.elrelix.chat;

import android.widget.TextView;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$199 implements Runnable {
    private final TextView arg$1;

    private MelrerioChatService$$Lambda$199(TextView textView) {
        this.arg$1 = textView;
    }

    private static Runnable get$Lambda(TextView textView) {
        return new MelrerioChatService$$Lambda$199(textView);
    }

    /**
     * Allocates a new Runnable on each call because it must hold the given TextView.
     */
    public static Runnable lambdaFactory$(TextView textView) {
        return new MelrerioChatService$$Lambda$199(textView);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        MelrerioChatService._lambda$null$137(this.arg$1);
    }
}
