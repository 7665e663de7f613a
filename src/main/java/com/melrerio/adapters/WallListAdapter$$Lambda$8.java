/*
 * Click listener that pairs a WallListAdapter with one WallNews item. On each click it hands that
 * item and the clicked View to the adapter's _lambda$fillViewTechNews$7.
 */
package com.melrerio.adapters;

import android.view.View;

import com.elrelix.models.WallNews;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$8 implements View.OnClickListener {
    private final WallListAdapter arg$1;
    private final WallNews arg$2;

    private WallListAdapter$$Lambda$8(WallListAdapter wallListAdapter, WallNews wallNews) {
        this.arg$1 = wallListAdapter;
        this.arg$2 = wallNews;
    }

    private static View.OnClickListener get$Lambda(WallListAdapter adapter, WallNews news) {
        return new WallListAdapter$$Lambda$8(adapter, news);
    }

    /**
     * Returns a new listener per call, so each one keeps its own news item.
     */
    public static View.OnClickListener lambdaFactory$(WallListAdapter adapter, WallNews news) {
        return new WallListAdapter$$Lambda$8(adapter, news);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The news item comes first and the View second, matching the target's parameter order.
        this.arg$1._lambda$fillViewTechNews$7(this.arg$2, view);
    }
}
