/*
 * Forwards item clicks from a list to the PostingActivity that the factory captured. The adapter
 * view, the clicked row, its position and row id all reach the activity untouched; apart from the
 * activity reference the listener keeps nothing.
 */
package com.melrerio.activities;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

final class PostingActivity$$Lambda$3 implements AdapterView.OnItemClickListener {
    private final PostingActivity arg$1;

    private PostingActivity$$Lambda$3(PostingActivity postingActivity) {
        this.arg$1 = postingActivity;
    }

    private static AdapterView.OnItemClickListener get$Lambda(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$3(postingActivity);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$3(postingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.arg$1._lambda$InitSocialShare$2(adapterView, view, i, j);
    }
}
