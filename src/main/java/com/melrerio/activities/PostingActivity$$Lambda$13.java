/*
 * Stateless dialog listener: it captures nothing, so every factory call returns one shared
 * instance, and each click goes to a static PostingActivity method with the dialog and button
 * code.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$13 implements DialogInterface.OnClickListener {
    private static final PostingActivity$$Lambda$13 instance = new PostingActivity$$Lambda$13();

    private PostingActivity$$Lambda$13() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        PostingActivity._lambda$null$9(dialogInterface, i);
    }
}
