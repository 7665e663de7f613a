/*
 * Callback for one wall item that flips SharedCompanyFollowState and redraws the adapter. The
 * adapter's fade flag is off during the notifyDataSetChanged call, and a runnable posted on the
 * parent view turns it back on afterwards.
 */
package com.melrerio.adapters;

import android.view.ViewGroup;

import com.melrerio.utils.DefaultIActionsCallback;
import com.elrelix.models.WallListItem;

class WallListAdapter$3 extends DefaultIActionsCallback {
    final WallListAdapter adapter;
    final WallListItem item;
    final ViewGroup parent;

    WallListAdapter$3(WallListAdapter adapter, WallListItem wallListItem, ViewGroup viewGroup) {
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
