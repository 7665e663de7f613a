/*
 * Click listener that pairs a WallListAdapter with one JSONObject. On each click it hands that
 * object and the clicked View to the adapter's _lambda$fillViewPosts$20.
 */
package com.melrerio.adapters;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

import org.json.JSONObject;

final class WallListAdapter$$Lambda$21 implements View.OnClickListener {
    private final WallListAdapter arg$1;
    private final JSONObject arg$2;

    private WallListAdapter$$Lambda$21(WallListAdapter wallListAdapter, JSONObject jSONObject) {
        this.arg$1 = wallListAdapter;
        this.arg$2 = jSONObject;
    }

    private static View.OnClickListener get$Lambda(WallListAdapter adapter, JSONObject object) {
        return new WallListAdapter$$Lambda$21(adapter, object);
    }

    /**
     * Returns a new listener per call, so each one keeps its own JSON object.
     */
    public static View.OnClickListener lambdaFactory$(WallListAdapter adapter, JSONObject object) {
        return new WallListAdapter$$Lambda$21(adapter, object);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The object comes first and the View second, matching the target's parameter order.
        this.arg$1._lambda$fillViewPosts$20(this.arg$2, view);
    }
}
