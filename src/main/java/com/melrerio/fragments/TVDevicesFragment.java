/*
 * Lists the registered TV devices (HelloModel) and keeps the list in step with EventBus events.
 * The adapter is seeded from SharedPreferencesUtils.getHelloDevices when the view is created.
 * After that, list replacements, single-device updates, deletions and live-stream start/stop
 * events are applied on the main thread. The fragment subscribes in onCreateView and unsubscribes
 * in onDestroyView, so it handles events only while its view exists. Deleting takes two steps: a
 * ShowDeleteHelloDialogEvent opens a confirmation dialog whose Yes posts DeleteHelloDeviceEvent,
 * and the row goes only when a HelloDeviceDeletedEvent comes back.
 */
package com.melrerio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.HelloRecyclerAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.events.ShowDeleteHelloDialogEvent;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.elrelix.calls_implementation.events.DeleteHelloDeviceEvent;
import com.elrelix.calls_implementation.events.HelloDeviceDeletedEvent;
import com.elrelix.calls_implementation.events.HelloDeviceUpdatedEvent;
import com.elrelix.calls_implementation.events.HelloDevicesUpdatedListEvent;
import com.elrelix.calls_implementation.events.LiveStreamStartedOnHello;
import com.elrelix.calls_implementation.events.LiveStreamStoppedOnHello;
import com.elrelix.fragments.BaseMelrerioFragment;
import com.elrelix.models.HelloModel;
import com.elrelix.utils.RecyclerViewWithEmptyView;
import com.elrelix.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TVDevicesFragment extends BaseMelrerioFragment {

    @BindView(R.id.recyclerView)
    RecyclerViewWithEmptyView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;

    MelrerioApplication globApp;
    HelloRecyclerAdapter adapter;

    public TVDevicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tvdevices, container, false);
        ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        setupTitle();
        setupRecyclerView();
        // Runs after setupTitle because the screen name it logs is the activity title set there.
        logWithGoogleAnalytics();
        return view;
    }

    private void logWithGoogleAnalytics() {
        // globApp is assigned here as a side effect of logging.
        globApp = (MelrerioApplication) getActivity().getApplication();
        globApp.GALogScreen(getActivity().getTitle().toString());
    }

    /**
     * ThreadMode.MAIN delivers each handler below on the UI thread, so they can change the adapter
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HelloDevicesUpdatedListEvent event) {
        // A full list replaces whatever the adapter holds, including the entries seeded from
        // preferences.
        adapter.replaceModels(event.getHelloDevices());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HelloDeviceUpdatedEvent event) {
        adapter.updateModel(event.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowDeleteHelloDialogEvent event) {
        showDeleteDeviceDialog(event.getHelloModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HelloDeviceDeletedEvent event) {
        // Removal is keyed by device id and happens only once the deletion has been reported.
        adapter.remove(event.getHelloDeviceId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveStreamStartedOnHello event) {
        // Start and stop events set the live-stream flag of the device with that id to true or
        // false.
        adapter.setHelloLivestreamState(event.getHelloDeviceId(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveStreamStoppedOnHello event) {
        adapter.setHelloLivestreamState(event.getHelloDeviceId(), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void setupRecyclerView() {
        adapter = new HelloRecyclerAdapter(getActivity());
        // Devices stored in shared preferences fill the list at once, before any update event
        // arrives.
        adapter.addAll(SharedPreferencesUtils.getHelloDevices());
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    private void showDeleteDeviceDialog(final HelloModel helloModel) {
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setTitle(R.string.delete_device_dialog_title)
                .setMessage(R.string.delete_device_dialog_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete device...
                        EventBus.getDefault().post(new DeleteHelloDeviceEvent(helloModel));
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    @OnClick(R.id.addNewTvDevice)
    public void addNewTvDevice() {
        Fragment registerTVFragment = RegisterTVDeviceFragment.newInstance();
        registerTVFragment.setRetainInstance(true);
        // The registration screen is shown only when the host implements Navigator; in any other
        // host the click does nothing.
        if (getContext() instanceof Navigator) {
            ((Navigator) getContext()).showFragment(registerTVFragment, "");
        }
    }

    private void setupTitle() {
        getActivity().setTitle("TV Devices");
        // Assumes the host is MainActivity; the action bar title slides in with the
        // enter_from_right animation.
        TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(fade);
    }

}
