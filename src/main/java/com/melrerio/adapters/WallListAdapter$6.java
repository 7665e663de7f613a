/*
 * Callback for one wall item that inverts SharedProductFollowState on follow. It then redraws the
 * adapter with fading off and posts a runnable to the parent view that turns fading back on after
 * the redraw call.
 */
package com.melrerio.adapters;

import android.view.ViewGroup;

import com.melrerio.utils.DefaultIActionsCallback;
import com.elrelix.models.WallListItem;

class WallListAdapter$6 extends DefaultIActionsCallback {
    final WallListAdapter adapter;
    final WallListItem item;
    final ViewGroup parent;

    WallListAdapter$6(WallListAdapter adapter, WallListItem wallListItem, ViewGroup viewGroup) {
        this.adapter = adapter;
        this.item = wallListItem;
        this.parent = viewGroup;
    }

    @Override
    public void doFollow() {
        this.item.SharedProductFollowState = !this.item.SharedProductFollowState;
        this.adapter.setFadeIn(false);
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }
}
