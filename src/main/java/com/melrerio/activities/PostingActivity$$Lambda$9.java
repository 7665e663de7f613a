/*
 * Dialog button listener wrapping the PostingActivity given to the factory. Each click passes the
 * dialog and the pressed button's code to the activity unchanged, and the listener keeps no state
 * besides that activity reference.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$9 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;

    private PostingActivity$$Lambda$9(PostingActivity postingActivity) {
        this.arg$1 = postingActivity;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$9(postingActivity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$9(postingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$PostPhoto$12(dialogInterface, i);
    }
}
