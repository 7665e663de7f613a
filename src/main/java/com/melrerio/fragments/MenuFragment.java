/*
 * Shows the main menu as a RecyclerView of entries for the application's main user and passes taps
 * to the host activity through its Navigator interface. onAttach captures the navigator;
 * onCreateView then resets the application's current user and pointed object before building the
 * title and list, so the adapter gets both the user and the navigator.
 */
package com.melrerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.MenuRecyclerAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.elrelix.models.userinfo.UserLoggedInfo;

public class MenuFragment extends Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    protected MelrerioApplication globApp;
    protected UserLoggedInfo userInfo;
    protected Navigator navigator;

    /**
     * Throws when the host does not implement Navigator, since the menu adapter built later uses
     * this reference for every tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Navigator) {
            navigator = (Navigator)context;
        } else {
            throw new RuntimeException("Parent Activity must implement Navigator.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        ButterKnife.bind(this, view);

        globApp = (MelrerioApplication) getActivity().getApplication();

        // navContainer is a static view on MainActivity; it is made visible so the navigation
        // container shows along with the menu.
        MainActivity.navContainer.setVisibility(View.VISIBLE);
        // Makes the main user's info the app's current logged user, which the other screens read
        // through getUserLoggedInfo(), and drops the object last tapped, so the menu's lists are
        // the user's own.
        userInfo = globApp.getUserMainInfo().UserLoggedInfo;
        globApp.setUserLoggedInfo(userInfo);
        globApp.resetPointedShortInfo();

        setupTitle();
        setupRecyclerView();

        return view;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MenuRecyclerAdapter(userInfo, navigator));
    }

    private void setupTitle() {
        // Title setup runs only under MainActivity, since the menu button and the title view exist
        // only there.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity)getActivity();
            activity.setTitle("Main Menu");
            // Marks the menu button as the selected one in the activity's button row.
            activity.selectButton(activity.btnMenu, false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            TextView title = activity.getActionBarTitleView();
            Animation mLoadAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
            title.startAnimation(mLoadAnimation);
        }
    }
}
