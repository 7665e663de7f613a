/*
 * Holds an adapter, a view holder, a wall item, a click listener and a Resources object. When run,
 * it passes the last four to the adapter's _lambda$getView$0, so that call can be queued as a
 * Runnable and carried out later with the values captured here.
 */
package com.melrerio.adapters;

import android.content.res.Resources;

import com.melrerio.utils.WallOnClickListener;
import com.elrelix.models.WallListItem;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$1 implements Runnable {
    private final WallListAdapter arg$1;
    private final WallListAdapter.ViewHolder arg$2;
    private final WallListItem arg$3;
    private final WallOnClickListener arg$4;
    /**
     * All five fields are final and set once in the constructor, so every run uses the same
     * captured references.
     */
    private final Resources arg$5;

    private WallListAdapter$$Lambda$1(WallListAdapter wallListAdapter, WallListAdapter.ViewHolder viewHolder, WallListItem wallListItem, WallOnClickListener wallOnClickListener, Resources resources) {
        this.arg$1 = wallListAdapter;
        this.arg$2 = viewHolder;
        this.arg$3 = wallListItem;
        this.arg$4 = wallOnClickListener;
        this.arg$5 = resources;
    }

    private static Runnable get$Lambda(WallListAdapter adapter, WallListAdapter.ViewHolder holder, WallListItem item, WallOnClickListener listener, Resources resources) {
        return new WallListAdapter$$Lambda$1(adapter, holder, item, listener, resources);
    }

    /**
     * Builds a new instance on each call; nothing is cached or shared between calls.
     */
    public static Runnable lambdaFactory$(WallListAdapter adapter, WallListAdapter.ViewHolder holder, WallListItem item, WallOnClickListener listener, Resources resources) {
        return new WallListAdapter$$Lambda$1(adapter, holder, item, listener, resources);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The argument order is holder, item, listener, resources, and it must keep matching the
        // parameter order of _lambda$getView$0.
        this.arg$1._lambda$getView$0(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
