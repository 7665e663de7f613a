/*
 * Click listener that pairs a WallListAdapter with one WallListItem. On each click it hands that
 * item and the clicked View to the adapter's _lambda$fillViewPosts$16.
 */
package com.melrerio.adapters;

import android.view.View;

import com.elrelix.models.WallListItem;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$17 implements View.OnClickListener {
    private final WallListAdapter arg$1;
    private final WallListItem arg$2;

    private WallListAdapter$$Lambda$17(WallListAdapter wallListAdapter, WallListItem wallListItem) {
        this.arg$1 = wallListAdapter;
        this.arg$2 = wallListItem;
    }

    private static View.OnClickListener get$Lambda(WallListAdapter adapter, WallListItem item) {
        return new WallListAdapter$$Lambda$17(adapter, item);
    }

    /**
     * Returns a new listener per call, so each one keeps its own item.
     */
    public static View.OnClickListener lambdaFactory$(WallListAdapter adapter, WallListItem item) {
        return new WallListAdapter$$Lambda$17(adapter, item);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The captured item comes first and the View second, matching the target's parameter
        // order.
        this.arg$1._lambda$fillViewPosts$16(this.arg$2, view);
    }
}
