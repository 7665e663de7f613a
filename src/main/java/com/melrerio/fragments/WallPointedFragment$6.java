/*
 * Pull-to-refresh listener for the wall. On each refresh it resets the paging state, builds the
 * GetWallItems request parameters from the app's pointed object, user role and ticket, and passes
 * them to LoadData with a WallPointedFragment$6$1 callback that handles the result. The header
 * view given at construction is kept so that callback can fill it.
 */
package com.melrerio.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melrerio.services.LoadData;
import com.elrelix.models.WallWrapper;

import java.util.HashMap;
import java.util.Map;

class WallPointedFragment$6 implements SwipeRefreshLayout.OnRefreshListener {
    final WallPointedFragment fragment;
    /**
     * Header view that the result callback fills with the pointed object's info.
     */
    final View header;

    WallPointedFragment$6(WallPointedFragment this$0, View view) {
        this.fragment = this$0;
        this.header = view;
    }

    @Override
    public void onRefresh() {
        // The date is reset so that the callback records the last post's date afresh; loading is
        // set before the request and cleared by the callback.
        this.fragment.date = "";
        this.fragment.data.hasMore = true;
        this.fragment.data.loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("dateLastPost", "");
        params.put("idWall", "");
        params.put("idPost", "");
        params.put("idQuestions", "");
        params.put("idSurvey", "");
        params.put("pointedType", Integer.toString(this.fragment.globApp.getPointedType()));
        params.put("idPointed", this.fragment.globApp.getPointedId().toString());
        params.put("idTypeOfPost", "");
        params.put("globalFilterPost", "1");
        params.put("pointedGuid", this.fragment.globApp.getPointedGuid().toString());
        params.put("returnProfileInfo", "true");
        params.put("solAnl", "");
        // Page "1" is sent together with an empty dateLastPost.
        params.put("pn", "1");
        // The boolean is sent as the text "true" or "false".
        params.put("isCreatorOrAdmin", "" + this.fragment.isAdminOrCreator());
        params.put("ticket", this.fragment.globApp.getTicket());
        new LoadData<WallWrapper>(params, true, this.fragment.activity).execute("GetWallItems", WallWrapper.class, new WallPointedFragment$6$1(this), this.fragment.activity);
    }
}
