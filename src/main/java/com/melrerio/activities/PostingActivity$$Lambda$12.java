/*
 * Dialog button listener that carries an ImageView alongside its PostingActivity. The factory
 * captures the view when the dialog is created, and each click forwards that view, the dialog and
 * the button code to the activity, which therefore knows which image the dialog concerned.
 */
package com.melrerio.activities;

import android.content.DialogInterface;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$12 implements DialogInterface.OnClickListener {
    private final PostingActivity arg$1;
    private final ImageView arg$2;

    private PostingActivity$$Lambda$12(PostingActivity postingActivity, ImageView imageView) {
        this.arg$1 = postingActivity;
        this.arg$2 = imageView;
    }

    private static DialogInterface.OnClickListener get$Lambda(PostingActivity postingActivity, ImageView imageView) {
        return new PostingActivity$$Lambda$12(postingActivity, imageView);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(PostingActivity postingActivity, ImageView imageView) {
        return new PostingActivity$$Lambda$12(postingActivity, imageView);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$null$8(this.arg$2, dialogInterface, i);
    }
}
