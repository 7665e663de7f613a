/*
 * Click listener that holds one CflWidget and, on each click, passes it with the clicked View to
 * the static WallListAdapter._lambda$getView$4; no adapter instance is needed.
 */
package com.melrerio.adapters;

import android.view.View;

import com.melrerio.widgets.CflWidget;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$5 implements View.OnClickListener {
    private final CflWidget arg$1;

    private WallListAdapter$$Lambda$5(CflWidget cflWidget) {
        this.arg$1 = cflWidget;
    }

    private static View.OnClickListener get$Lambda(CflWidget widget) {
        return new WallListAdapter$$Lambda$5(widget);
    }

    /**
     * Returns a fresh listener for the given widget on every call.
     */
    public static View.OnClickListener lambdaFactory$(CflWidget widget) {
        return new WallListAdapter$$Lambda$5(widget);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        WallListAdapter._lambda$getView$4(this.arg$1, view);
    }
}
