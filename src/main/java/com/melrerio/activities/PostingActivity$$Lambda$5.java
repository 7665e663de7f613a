/*
 * Dialog button listener that forwards each press to the PostingActivity captured by the factory.
 * The dialog and the button code are passed on unchanged, so the activity decides what the chosen
 * button does.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$5 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;

    private PostingActivity$$Lambda$5(PostingActivity postingActivity) {
        this.arg$1 = postingActivity;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$5(postingActivity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$5(postingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$onBackPressed$4(dialogInterface, i);
    }
}
