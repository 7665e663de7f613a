/*
 * Handles a hub message saying a device was added by merging that device into the logged-in user's
 * cached device list and then telling the UI. Gson parses the JSON into a ChatUserTvDevicesModel.
 * An entry with the same IdDevice gets the new Status and Client; otherwise the device is
 * appended, and the user is stored back through service.setMe. Listener callbacks, plus an
 * EventDeviceCreated event for new devices, run on service.handler. When the app runs as a TV the
 * message is ignored.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.events.EventDeviceCreated;

import org.greenrobot.eventbus.EventBus;

class AddDeviceHubHandler {
    final MelrerioChatService service;

    AddDeviceHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    //----------------------socket tvdevice section ------------------------------
    //interface is called when Device added.
    public void AddDevice(JsonElement tvLocal) {
        //tv doesnt update their his/her device status
        if (!service.globApp.getIsTV()) {
            // isNew stays true when ChatTVDeviceList is null, so listeners are then told the
            // device is new even though nothing was added.
            boolean isNew = true;
            final ChatUserTvDevicesModel tv = new Gson().fromJson(tvLocal, ChatUserTvDevicesModel.class);

            ChatUserViewModel me = service.getMe();

            if (me.ChatTVDeviceList != null && tv != null) {
                for (ChatUserTvDevicesModel tvDevice : me.ChatTVDeviceList) {
                    // Only Status and Client are copied onto the matching entry; all its other
                    // fields keep their cached values.
                    if (tvDevice.IdDevice == tv.IdDevice) {
                        tvDevice.Status = tv.Status;
                        tvDevice.Client = tv.Client;

                        Log.d("Tag", "chattvdevicelist");
                        isNew = false;
                        break;
                    }

                }
                if (isNew) {
                    me.ChatTVDeviceList.add(tv);
                }

                service.setMe(me);

            }

            service.refreshTvDevicesStatusList(tv);
            // isNew is reassigned above, so the lambda can only capture this final copy.
            final boolean finalIsNew = isNew;
            service.handler.post(() -> {
                if (service.globApp.getChatHelperListener() != null) {
                    service.globApp.getChatHelperListener().notifyTvDevice(tv.IsActive && tv.isOnline());
                    service.globApp.getChatHelperListener().changeTvDeviceStatus(tv, finalIsNew);
                    Log.d("Tag", "notifytvdevice");

                    // The creation event is posted only for new devices, and only when a chat
                    // helper listener is registered.
                    if (finalIsNew) {
                        EventBus.getDefault().post(new EventDeviceCreated(tv));
                    }
                }

                if (service.globApp.liveBInterface != null) {
                    service.globApp.liveBInterface.changeTvDeviceStatus(tv);
                }


            });
        }

    }
}
