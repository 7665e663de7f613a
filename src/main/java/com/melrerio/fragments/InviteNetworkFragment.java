package com.melrerio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melrerio.activities.MainActivity;
import com.melrerio.activities.UploadingContactsActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.elrelix.utils.SharedPreferencesUtils;

/**
 * "Grow your network": the last onboarding step (hosted by InviteNetworkActivity, which forwards
 * every activity result here) or a screen of MainActivity. "Find your contacts" starts the
 * phone book discover and invite job. In onboarding, finishing that job or skipping it ends the
 * onboarding and opens MainActivity; in MainActivity, skipping goes back.
 */
public class InviteNetworkFragment extends Fragment {

    private static final String ARG_IS_ACTIVITY = "arg_is_activity";
    private static final int REQUEST_CODE_INVITE_CONTACTS = 701;

    private boolean isActivity;
    private MelrerioApplication globApp;

    public InviteNetworkFragment() {
    }

    public static InviteNetworkFragment newInstance(boolean isActivity) {
        InviteNetworkFragment fragment = new InviteNetworkFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ACTIVITY, isActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivity = getArguments() != null && getArguments().getBoolean(ARG_IS_ACTIVITY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_network, container, false);

        Button btnFindContacts = (Button) view.findViewById(R.id.btnFindContacts);
        btnFindContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findContacts();
            }
        });

        Button btnNext = (Button) view.findViewById(R.id.btnInviteNetworkNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivity) {
                    globApp.GAChat("useronboarding", "Skip invite", "");
                    finishOnboarding();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globApp = (MelrerioApplication) getActivity().getApplication();
        globApp.GALogScreen("Invite network");

        if (getActivity() instanceof MainActivity)
            getActivity().setTitle("Grow your network");
    }

    private void findContacts() {
        if (isActivity) {
            // Started by the activity, so the result reaches InviteNetworkActivity with this
            // request code and is forwarded here unchanged.
            Intent intent = new Intent(getActivity(), UploadingContactsActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_CODE_INVITE_CONTACTS);
        } else if (getActivity() instanceof Navigator) {
            ((Navigator) getActivity()).navigate(MainActivityNavigation.discover_and_invite_fragment);
        }
    }

    /**
     * The discover and invite screens answer RESULT_OK when the user went through them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INVITE_CONTACTS && resultCode == Activity.RESULT_OK && isActivity) {
            finishOnboarding();
        }
    }

    /**
     * The flag is stored locally; StartupActivity sends it to the server on a later start.
     */
    private void finishOnboarding() {
        SharedPreferencesUtils.setShouldSkipOnboardingProcess(true);

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
