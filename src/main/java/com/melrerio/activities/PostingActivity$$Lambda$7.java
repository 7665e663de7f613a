/*
 * View click listener bound to a PostingActivity and an ImageView fixed by the factory. Each click
 * passes that ImageView together with the view that was clicked, so the activity gets both the
 * captured image and the click source.
 */
package com.melrerio.activities;

import android.view.View;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$7 implements View.OnClickListener {
    private final PostingActivity arg$1;
    private final ImageView arg$2;

    private PostingActivity$$Lambda$7(PostingActivity postingActivity, ImageView imageView) {
        this.arg$1 = postingActivity;
        this.arg$2 = imageView;
    }

    private static View.OnClickListener get$Lambda(PostingActivity postingActivity, ImageView imageView) {
        return new PostingActivity$$Lambda$7(postingActivity, imageView);
    }

    public static View.OnClickListener lambdaFactory$(PostingActivity postingActivity, ImageView imageView) {
        return new PostingActivity$$Lambda$7(postingActivity, imageView);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$videoSelecting$10(this.arg$2, view);
    }
}
