/*
 * Callback for one wall item that inverts SharedCompanyFollowState on follow. It then calls
 * notifyDataSetChanged between setFadeIn(false) and a posted setFadeIn(true) that the parent
 * view's queue runs later.
 */
package com.melrerio.adapters;

import android.view.ViewGroup;

import com.melrerio.utils.DefaultIActionsCallback;
import com.elrelix.models.WallListItem;

class WallListAdapter$5 extends DefaultIActionsCallback {
    final WallListAdapter adapter;
    final WallListItem item;
    final ViewGroup parent;

    WallListAdapter$5(WallListAdapter adapter, WallListItem wallListItem, ViewGroup viewGroup) {
        this.adapter = adapter;
        this.item = wallListItem;
        this.parent = viewGroup;
    }

    @Override
    public void doFollow() {
        this.item.SharedCompanyFollowState = !this.item.SharedCompanyFollowState;
        this.adapter.setFadeIn(false);
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }
}
