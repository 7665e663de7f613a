/*
 * Receives the result of the wall load started by the refresh listener. On success it refills the
 * wall and profile adapters, stores the logged-in user info and, if fillPointedObjectInfo accepts
 * the header, switches the list to the profile ("about") view; otherwise it shows the no-content
 * footer over the wall adapter. On error it shows a toast, clears loading and stops the refresh
 * spinner 100 ms later. All the state it changes lives in the fragment, its data holder and its
 * views.
 */
package com.melrerio.fragments;

import android.os.Handler;
import android.widget.Toast;

import com.melrerio.models.MenuListItem;
import com.melrerio.services.DataLoadedCallback;
import com.elrelix.models.WallListItem;
import com.elrelix.models.WallWrapper;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.utils.DensityUtils;

import retrofit.client.Response;

class WallPointedFragment$6$1 extends DataLoadedCallback<WallWrapper> {
    final WallPointedFragment$6 this$1;

    WallPointedFragment$6$1(WallPointedFragment$6 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onDataLoaded(WallWrapper wrapper, Response response) {
        // Both adapters are cleared before refilling, so each refresh replaces the earlier results
        // rather than appending to them.
        this.this$1.fragment.data.wallListAdapter.clear();
        this.this$1.fragment.data.profileAdapter.clear();
        for (WallListItem item : wrapper.getListPosts()) {
            // Posts with IdTypeOfPost 46 are left out of the wall adapter.
            if (item.IdTypeOfPost != 46) {
                this.this$1.fragment.data.wallListAdapter.add(item);
            }
        }
        // After the clear above, the profile adapter receives just the single user-data entry from
        // the wrapper.
        this.this$1.fragment.data.profileAdapter.addAll(new UserLPData[]{wrapper.getUserLPData()});
        this.this$1.fragment.data.userLPData = wrapper.getUserLPData();
        // A previousPosition of -1 means no menu item is selected; any other value clears that
        // item's selection flag.
        if (this.this$1.fragment.previousPosition != -1) {
            ((MenuListItem) this.this$1.fragment.menuItemsList.get(this.this$1.fragment.previousPosition)).isSelected = false;
        }
        this.this$1.fragment.globApp.setUserLoggedInfo(wrapper.getUserLPData().UserLoggedInfo);
        // The result of filling the header decides the path: true leads to the profile view below,
        // false to the no-content view at the end.
        if (this.this$1.fragment.fillPointedObjectInfo(this.this$1.header, this.this$1.fragment.globApp.getUserLoggedInfo(), true)) {
            this.this$1.fragment.setCountInfo();
            this.this$1.fragment.setActionsBcButtons(this.this$1.header, wrapper.getUserLPData().UserLoggedInfo);
            // date takes the creation date of the last wall post; when the wall is empty or that
            // post has no date, it keeps the "" set by onRefresh.
            if (this.this$1.fragment.data.wallListAdapter.getCount() > 0 && ((WallListItem) this.this$1.fragment.data.wallListAdapter.getItem(this.this$1.fragment.data.wallListAdapter.getCount() - 1)).DateCreated != null) {
                this.this$1.fragment.date = ((WallListItem) this.this$1.fragment.data.wallListAdapter.getItem(this.this$1.fragment.data.wallListAdapter.getCount() - 1)).DateCreated;
            }
            if (!this.this$1.fragment.data.wallOpenedInitialized) {
                this.this$1.fragment.data.wallOpenedInitialized = true;
            }
            // An empty profile adapter sets hasMore to false and swaps the loading footer for the
            // empty footer; any entry sets hasMore to true.
            if (this.this$1.fragment.data.profileAdapter.getCount() == 0) {
                this.this$1.fragment.data.hasMore = false;
                this.this$1.fragment.wallListView.removeFooterView(this.this$1.fragment.footer);
                this.this$1.fragment.wallListView.addFooterView(this.this$1.fragment.footerEmpty, null, false);
            } else {
                this.this$1.fragment.data.hasMore = true;
            }
            // The loading footer is removed on both branches above.
            this.this$1.fragment.wallListView.removeFooterView(this.this$1.fragment.footer);
            this.this$1.fragment.btnOne.setSelected(false);
            this.this$1.fragment.btnNewsFeedBc.setSelected(false);
            this.this$1.fragment.btnTwo.setSelected(false);
            this.this$1.fragment.btnMenuBc.setSelected(false);
            // Only the About button stays selected, which matches the "about" value stored in
            // currentFragment below.
            this.this$1.fragment.btnAbout.setSelected(true);
            this.this$1.fragment.wallListView.setAdapter(this.this$1.fragment.data.profileAdapter);
            // Zero dp converts to zero pixels, so the profile list is drawn without dividers.
            this.this$1.fragment.wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(0.0f, this.this$1.fragment.activity));
            // 8 is View.GONE, so postElements is hidden and takes no space.
            this.this$1.fragment.postElements.setVisibility(8);
            if (this.this$1.fragment.data.profileAdapter.getCount() != 0) {
                this.this$1.fragment.wallListView.removeFooterView(this.this$1.fragment.footerEmpty);
            }
            this.this$1.fragment.data.currentFragment = "about";
            // Clearing loading and stopping the spinner marks the refresh as finished.
            this.this$1.fragment.data.loading = false;
            this.this$1.fragment.swiperefresh.setRefreshing(false);
            return;
        }
        // On this path the header and both footers are removed, and only the no-content footer is
        // shown under the wall adapter.
        this.this$1.fragment.wallListView.removeFooterView(this.this$1.fragment.footer);
        this.this$1.fragment.wallListView.removeFooterView(this.this$1.fragment.footerEmpty);
        this.this$1.fragment.wallListView.removeHeaderView(this.this$1.header);
        this.this$1.fragment.wallListView.addFooterView(this.this$1.fragment.footerNoContent, null, false);
        this.this$1.fragment.wallListView.setAdapter(this.this$1.fragment.data.wallListAdapter);
        this.this$1.fragment.swiperefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoadingError() {
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$1.fragment.activity, "There was an error. Please check your Internet Connection and try again", 1).show();
        this.this$1.fragment.data.loading = false;
        // The spinner is stopped by a Runnable posted 100 ms later on the calling thread's looper,
        // not stopped directly.
        new Handler().postDelayed(WallPointedFragment$6$1$$Lambda$1.lambdaFactory$(this), 100);
    }

    final void _lambda$onDataLoadingError$0() {
        this.this$1.fragment.swiperefresh.setRefreshing(false);
    }
}
