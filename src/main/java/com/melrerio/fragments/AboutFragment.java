/*
 * Inflates the about layout, then sets the host title to About, enables the up arrow, slides the
 * title in from the right and logs the screen through the application object. Because the title is
 * set before logging, the logged name is About.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;

public class AboutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // The cast assumes the host is a MainActivity; any other activity throws
        // ClassCastException here.
        MainActivity act = (MainActivity)getActivity();
        act.setTitle("About");
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = act.getActionBarTitleView();

        Animation anim = AnimationUtils.loadAnimation(act, R.anim.enter_from_right);
        title.startAnimation(anim);

        ((MelrerioApplication)getActivity().getApplication()).GALogScreen(act.getTitle().toString());
        return view;
    }
}
