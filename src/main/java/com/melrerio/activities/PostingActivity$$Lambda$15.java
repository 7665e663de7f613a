/*
 * Stateless dialog listener: with nothing captured, one shared instance serves every factory call,
 * and each click is handed to a static PostingActivity method along with the dialog and button
 * code.
 */
package com.melrerio.activities;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$15 implements DialogInterface.OnClickListener {
    private static final PostingActivity$$Lambda$15 instance = new PostingActivity$$Lambda$15();

    private PostingActivity$$Lambda$15() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        PostingActivity._lambda$null$6(dialogInterface, i);
    }
}
