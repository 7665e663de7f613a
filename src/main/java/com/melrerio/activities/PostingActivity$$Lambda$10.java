/*
 * Binds a PostingActivity and a PostValues object into a dialog button listener. The factory
 * captures both when the dialog is built, so a later click passes that same PostValues, the dialog
 * and the pressed button's code to the activity.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import com.elrelix.models.PostValues;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$10 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;
    /**
     * The reference is fixed at creation, so the click sees whatever state that object holds when
     * the button is pressed.
     */
    private final PostValues arg$2;

    private PostingActivity$$Lambda$10(PostingActivity postingActivity, PostValues postValues) {
        this.arg$1 = postingActivity;
        this.arg$2 = postValues;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity, PostValues postValues) {
        return new PostingActivity$$Lambda$10(postingActivity, postValues);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity, PostValues postValues) {
        return new PostingActivity$$Lambda$10(postingActivity, postValues);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$Posting$13(this.arg$2, dialogInterface, i);
    }
}
