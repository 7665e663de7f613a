/*
 * Turns a click on a view into a call to the owning WallPointedFragment's _lambda$onCreateView$7
 * handler, passing the clicked view through unchanged; callers get instances from lambdaFactory$
 * with the fragment that should handle the click.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class WallPointedFragment$$Lambda$7 implements View.OnClickListener {
    /**
     * Fragment that receives every click; it is fixed at construction, so the listener keeps that
     * fragment reachable while a view holds it.
     */
    private final WallPointedFragment arg$1;

    private WallPointedFragment$$Lambda$7(WallPointedFragment wallPointedFragment) {
        this.arg$1 = wallPointedFragment;
    }

    private static View.OnClickListener get$Lambda(WallPointedFragment wallPointedFragment) {
        return new WallPointedFragment$$Lambda$7(wallPointedFragment);
    }

    public static View.OnClickListener lambdaFactory$(WallPointedFragment wallPointedFragment) {
        return new WallPointedFragment$$Lambda$7(wallPointedFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$onCreateView$7(view);
    }
}
