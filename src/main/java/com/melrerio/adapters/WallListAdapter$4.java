/*
 * Callback for one wall item that flips SharedProductFollowState, then refreshes the adapter with
 * its fade flag set to false. Setting the flag back to true is posted to the parent view, so it
 * runs after the refresh call returns.
 */
package com.melrerio.adapters;

import android.view.ViewGroup;

import com.melrerio.utils.DefaultIActionsCallback;
import com.elrelix.models.WallListItem;

class WallListAdapter$4 extends DefaultIActionsCallback {
    final WallListAdapter adapter;
    final WallListItem item;
    final ViewGroup parent;

    WallListAdapter$4(WallListAdapter adapter, WallListItem wallListItem, ViewGroup viewGroup) {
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
