/*
 * Callback for one wall item that inverts SharedUserFollowState on follow and records the status
 * passed to doConnect. Both actions then call notifyDataSetChanged on the adapter.
 */
package com.melrerio.adapters;

import android.view.ViewGroup;

import com.melrerio.utils.DefaultIActionsCallback;
import com.elrelix.models.WallListItem;

class WallListAdapter$8 extends DefaultIActionsCallback {
    final WallListAdapter adapter;
    final WallListItem item;
    final ViewGroup parent;

    WallListAdapter$8(WallListAdapter adapter, WallListItem wallListItem, ViewGroup viewGroup) {
        this.adapter = adapter;
        this.item = wallListItem;
        this.parent = viewGroup;
    }

    @Override
    public void doFollow() {
        this.item.SharedUserFollowState = !this.item.SharedUserFollowState;
        this.adapter.setFadeIn(false);
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }

    @Override
    public void doConnect(int status) {
        this.item.SharedUserContactStatus = status;
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }
}
