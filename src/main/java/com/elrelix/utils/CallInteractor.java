/*
 * Starts one-to-one or group calls: each entry point logs an analytics event for the call type,
 * maps the contact into a CallModel, and routes it. When saved Hello devices exist, a dialog lists
 * "Call from phone" plus each device, and the choice decides which event is posted on the default
 * EventBus: CallUserEvent for the phone, or CallUserFromDeviceEvent with the device id set. With
 * no saved devices, the phone event is posted at once. Cancelling the dialog posts nothing.
 */
package com.elrelix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.events.CallUserEvent;
import com.elrelix.calls_implementation.events.CallUserFromDeviceEvent;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.chat.adapters.ListOfTvsAdapter;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.ListTvsItem;
import com.elrelix.models.HelloModel;
import com.elrelix.solaboratechat.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CallInteractor {

    /**
     * Any call type other than Audio is logged as a video call.
     */
    public static void callUser(Context activityContext, ChatUserViewModel user, CallType callType) {
        if(callType == CallType.Audio) {
            ChatApplication.getInstance().GAChat("ChatuserAndroid", "Audio Call", "Individual");
        } else {
            ChatApplication.getInstance().GAChat("ChatuserAndroid", "Video Call", "Individual");
        }

        CallModel callModel = CallModel.mapFrom(user, callType);
        call(activityContext, callModel);
    }

    public static void callGroup(Context activityContext, ChatUserViewModel contact, ArrayList<ChatUserClientView> groupMembersList, CallType callType) {
        if(callType == CallType.Audio) {
            ChatApplication.getInstance().GAChat("ChatuserAndroid", "Audio Call", "Group");
        } else {
            ChatApplication.getInstance().GAChat("ChatuserAndroid", "Video Call", "Group");
        }
        // Stores the member list on the passed contact before mapping, so the caller's object is
        // modified.
        contact.groupChatUserList = groupMembersList;
        CallModel callModel = CallModel.mapFrom(contact, callType);
        call(activityContext, callModel);
    }

    private static void call(Context activityContext, CallModel callModel) {
        List<HelloModel> helloDevices = SharedPreferencesUtils.getHelloDevices();
        // An empty device list skips the dialog and calls from the phone directly.
        if (helloDevices.size() > 0) {
            showChooseDeviceDialog(activityContext, deviceId -> {
                // -1 is the id of the "Call from phone" row built in showChooseDeviceDialog, not a
                // device.
                if (deviceId == -1) {
                    callFromPhone( callModel);
                } else {
                    callFromHello( callModel, deviceId);
                }
            });
        } else {
            callFromPhone( callModel);
        }

    }

    private static void callFromHello(CallModel callModel, int deviceId) {
        callModel.setHelloDeviceId(deviceId);
        EventBus.getDefault().post(new CallUserFromDeviceEvent(callModel));
    }

    private static void callFromPhone(CallModel callModel) {
        EventBus.getDefault().post(new CallUserEvent(callModel));
    }

    /**
     * Builds its rows from a fresh read of the saved devices, with the phone option always first.
     */
    private static void showChooseDeviceDialog(Context activityContext, ChooseDeviceCallback callback) {
        // The list view and adapter use the application context, while the dialog uses the
        // activity context, which AlertDialog needs to show its window.
        ListView listViewCallOptions = new ListView(ChatApplication.getInstance());
        listViewCallOptions.setId(R.id.list_id);
        ArrayList<ListTvsItem> listTvsItem = new ArrayList<ListTvsItem>();
        // Marked online so the phone row is always selectable; its -1 id is the sentinel that call
        // checks.
        ListTvsItem initItem = new ListTvsItem(-1, "Call from phone", true, false);
        listTvsItem.add(initItem);

        List<HelloModel> helloDevices = SharedPreferencesUtils.getHelloDevices();
        for (int i = 0; i < helloDevices.size(); i++) {
            HelloModel item = helloDevices.get(i);
            ListTvsItem tvsItem = new ListTvsItem(item.getId(), item.getName(), item.isOnline(), true);
            listTvsItem.add(tvsItem);
        }

        final ListOfTvsAdapter dataAdapter = new ListOfTvsAdapter(ChatApplication.getInstance());
        dataAdapter.addAll(listTvsItem);
        listViewCallOptions.setAdapter(dataAdapter);

        AlertDialog alertDialog = new AlertDialog.Builder(activityContext)
                .setView(listViewCallOptions)
                .show();
        // Cancelling by back press or outside touch dismisses without invoking the callback, so no
        // call starts.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        listViewCallOptions.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            ListTvsItem item = dataAdapter.getItem(position);
            // An offline device shows a toast and leaves the dialog open for another choice.
            if (item.isOnline) {
                callback.onChosenDevice(item.DeviceId);
                // The callback runs before the dialog closes, so the call event is posted first.
                alertDialog.cancel();
            } else {
                Toast.makeText(ChatApplication.getInstance(), "You can not use non active TV device.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    interface ChooseDeviceCallback {
        void onChosenDevice(int deviceId);
    }
}
