/*
 * Turns a dialog button press into a call on the PostingActivity captured by the factory. The
 * dialog and the button code, for example DialogInterface.BUTTON_POSITIVE (-1), are passed through
 * unchanged, so the activity can tell which button fired.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$11 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;

    private PostingActivity$$Lambda$11(PostingActivity postingActivity) {
        this.arg$1 = postingActivity;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$11(postingActivity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$11(postingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$Posting$14(dialogInterface, i);
    }
}
