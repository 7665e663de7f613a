/*
 * Click listener that holds no activity reference, only the ImageButton given to lambdaFactory$. A
 * click calls the static LiveBroadcastActivity._lambda$initComponent$14 with that button and the
 * clicked view.
 */
package com.melrerio.activities;

import android.view.View;
import android.widget.ImageButton;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$12 implements View.OnClickListener {
    /**
     * The button captured at construction, which need not be the view that was clicked; both are
     * forwarded, the captured button first.
     */
    private final ImageButton imageButton;

    private LiveBroadcastActivity$$Lambda$12(ImageButton imageButton) {
        this.imageButton = imageButton;
    }

    private static View.OnClickListener get$Lambda(ImageButton imageButton) {
        return new LiveBroadcastActivity$$Lambda$12(imageButton);
    }

    public static View.OnClickListener lambdaFactory$(ImageButton imageButton) {
        return new LiveBroadcastActivity$$Lambda$12(imageButton);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        LiveBroadcastActivity._lambda$initComponent$14(this.imageButton, view);
    }
}
