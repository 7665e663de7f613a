/*
 * Click listener that forwards each click, with the clicked View, to _lambda$fillViewTechNews$10
 * on the WallListAdapter it was built with; it holds no other state.
 */
package com.melrerio.adapters;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$11 implements View.OnClickListener {
    private final WallListAdapter arg$1;

    private WallListAdapter$$Lambda$11(WallListAdapter wallListAdapter) {
        this.arg$1 = wallListAdapter;
    }

    private static View.OnClickListener get$Lambda(WallListAdapter adapter) {
        return new WallListAdapter$$Lambda$11(adapter);
    }

    /**
     * Returns a fresh listener bound to the given adapter on every call.
     */
    public static View.OnClickListener lambdaFactory$(WallListAdapter adapter) {
        return new WallListAdapter$$Lambda$11(adapter);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$fillViewTechNews$10(view);
    }
}
