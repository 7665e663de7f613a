/*
 * Callback object for one wall item that changes the item's community follow and membership fields
 * in place, then redraws the list. Each action calls setFadeIn(false) on the adapter, then
 * notifyDataSetChanged, then posts setFadeIn(true) to the parent view's message queue. The flag
 * therefore comes back on only after the refresh call has returned.
 */
package com.melrerio.adapters;

import android.view.ViewGroup;

import com.melrerio.utils.DefaultIActionsCallback;
import com.elrelix.models.WallListItem;

class WallListAdapter$2 extends DefaultIActionsCallback {
    final WallListAdapter adapter;
    final WallListItem item;
    final ViewGroup parent;

    WallListAdapter$2(WallListAdapter adapter, WallListItem wallListItem, ViewGroup viewGroup) {
        this.adapter = adapter;
        this.item = wallListItem;
        this.parent = viewGroup;
    }

    @Override
    public void doFollow() {
        // The count is adjusted from the old follow state before that state is flipped below. A
        // null CommunityFollowCount throws on unboxing. Example: state false and count 10 gives a
        // count of 11, then the state becomes true.
        if (this.item.CommunityFollowState) {
            WallListItem wallListItem = this.item;
            wallListItem.CommunityFollowCount = Integer.valueOf(wallListItem.CommunityFollowCount.intValue() - 1);
        } else {
            WallListItem wallListItem2 = this.item;
            wallListItem2.CommunityFollowCount = Integer.valueOf(wallListItem2.CommunityFollowCount.intValue() + 1);
        }
        this.item.CommunityFollowState = !this.item.CommunityFollowState;
        this.adapter.setFadeIn(false);
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }

    @Override
    public void doJoinUg() {
        WallListItem wallListItem = this.item;
        // CommunityIsMember is not read before the count is raised, so two join calls in a row add
        // 2 to the member count.
        wallListItem.CommunitiesMembersCount = Integer.valueOf(wallListItem.CommunitiesMembersCount.intValue() + 1);
        this.item.CommunityIsMember = true;
        this.adapter.setFadeIn(false);
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }

    @Override
    public void doLeaveUg() {
        WallListItem wallListItem = this.item;
        wallListItem.CommunitiesMembersCount = Integer.valueOf(wallListItem.CommunitiesMembersCount.intValue() - 1);
        this.item.CommunityIsMember = false;
        this.adapter.setFadeIn(false);
        this.adapter.notifyDataSetChanged();
        this.parent.post(() -> this.adapter.setFadeIn(true));
    }

    final void _lambda$doFollow$0() {
        this.adapter.setFadeIn(true);
    }

    final void _lambda$doJoinUg$1() {
        this.adapter.setFadeIn(true);
    }

    final void _lambda$doLeaveUg$2() {
        this.adapter.setFadeIn(true);
    }
}
