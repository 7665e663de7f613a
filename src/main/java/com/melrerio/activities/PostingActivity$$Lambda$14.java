/*
 * Dialog button listener that captures a PostingActivity, an ImageView and an int. The factory
 * fixes all three when the dialog is built, and on click they are forwarded together with the
 * dialog and the button code.
 */
package com.melrerio.activities;

import android.content.DialogInterface;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$14 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;
    private final ImageView arg$2;
    private final int arg$3;

    private PostingActivity$$Lambda$14(PostingActivity postingActivity, ImageView imageView, int i) {
        this.arg$1 = postingActivity;
        this.arg$2 = imageView;
        // This captured int is separate from the button code the click receives; both reach the
        // activity, the captured one first.
        this.arg$3 = i;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity, ImageView imageView, int i) {
        return new PostingActivity$$Lambda$14(postingActivity, imageView, i);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity, ImageView imageView, int i) {
        return new PostingActivity$$Lambda$14(postingActivity, imageView, i);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$null$5(this.arg$2, this.arg$3, dialogInterface, i);
    }
}
