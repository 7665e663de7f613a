/*
 * View click listener that captures a PostingActivity, an ImageView and an int when built. On
 * click it forwards the captured image, the int and the clicked view; the clicked view and the
 * captured ImageView are passed separately, as they need not be the same object.
 */
package com.melrerio.activities;

import android.view.View;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$6 implements View.OnClickListener {
    private final PostingActivity arg$1;
    private final ImageView arg$2;
    private final int arg$3;

    private PostingActivity$$Lambda$6(PostingActivity postingActivity, ImageView imageView, int i) {
        this.arg$1 = postingActivity;
        this.arg$2 = imageView;
        this.arg$3 = i;
    }

    private static View.OnClickListener get$Lambda(PostingActivity postingActivity, ImageView imageView, int i) {
        return new PostingActivity$$Lambda$6(postingActivity, imageView, i);
    }

    public static View.OnClickListener lambdaFactory$(PostingActivity postingActivity, ImageView imageView, int i) {
        return new PostingActivity$$Lambda$6(postingActivity, imageView, i);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$setImageDetails$7(this.arg$2, this.arg$3, view);
    }
}
