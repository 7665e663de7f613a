/*
 * Binds a PostingActivity and a PostValuesPhoto1 object into a dialog button listener. Both are
 * captured when the dialog is created, and a click forwards that same object, the dialog and the
 * button code to the activity.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import com.elrelix.models.PostValuesPhoto1;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$8 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;
    /**
     * Held by reference from creation on; the click works with the object's state at the moment
     * the button is pressed.
     */
    private final PostValuesPhoto1 arg$2;

    private PostingActivity$$Lambda$8(PostingActivity postingActivity, PostValuesPhoto1 postValuesPhoto1) {
        this.arg$1 = postingActivity;
        this.arg$2 = postValuesPhoto1;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity, PostValuesPhoto1 postValuesPhoto1) {
        return new PostingActivity$$Lambda$8(postingActivity, postValuesPhoto1);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity, PostValuesPhoto1 postValuesPhoto1) {
        return new PostingActivity$$Lambda$8(postingActivity, postValuesPhoto1);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$PostPhoto$11(this.arg$2, dialogInterface, i);
    }
}
