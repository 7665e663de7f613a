/*
 * Picks a Hello device and passes it to a ChooseDeviceCallback. chooseHello reads the saved device
 * list and returns the device at once when exactly one is saved. Otherwise showChooseHelloDialog
 * builds a full-screen overlay whose ListView is filled by setAdapter, and the overlay is removed
 * through the same view reference when the user picks or dismisses.
 */
package com.elrelix.calls_implementation.interactors;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.utils.OverlayViewUtils;
import com.elrelix.chat.adapters.ListOfTvsAdapter;
import com.elrelix.chat.models.ListTvsItem;
import com.elrelix.models.ChooseDeviceCallback;
import com.elrelix.models.HelloModel;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.SharedPreferencesUtils;
import com.elrelix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerInHelloInteractor {


    /**
     * With exactly one saved device it is chosen even if offline; zero or several devices lead to
     * the dialog, and an empty list gives an empty overlay.
     */
    public static void chooseHello(ChooseDeviceCallback chooseDeviceCallback) {
        List<HelloModel> helloDevices = SharedPreferencesUtils.getHelloDevices();

        if (helloDevices.size() == 1) {
            chooseDeviceCallback.onChosenDevice(helloDevices.get(0));
        } else {
            showChooseHelloDialog(helloDevices, chooseDeviceCallback);
        }
    }

    private static void showChooseHelloDialog(List<HelloModel> helloDevices, ChooseDeviceCallback chooseDeviceCallback) {
        View view = LayoutInflater.from(ChatApplication.getInstance()).inflate(R.layout.choose_hello_list, null, false);
        ListView helloListView = (ListView) view.findViewById(R.id.helloListView);
        setAdapter(helloDevices, helloListView);
        // The tapped position indexes straight into helloDevices, which holds because setAdapter
        // adds items in the same order; an offline device only shows a toast and keeps the overlay
        // open.
        helloListView.setOnItemClickListener((parent, itemView, position, id) -> {
            HelloModel model = helloDevices.get(position);
            if (model.isOnline()) {
                chooseDeviceCallback.onChosenDevice(model);
                OverlayViewUtils.removeViewFromWindowManager(view);
            } else {
                ToastUtils.toast("This HELLO is offline", Toast.LENGTH_SHORT);
            }
        });

        // Tapping the root view itself dismisses the overlay without calling the callback.
        view.setOnClickListener(v -> OverlayViewUtils.removeViewFromWindowManager(view));
        OverlayViewUtils.addViewToWindowManager(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private static void setAdapter(List<HelloModel> helloDevices, ListView helloListView) {
        // One ListTvsItem per device, copying id, name and online state in list order, so adapter
        // positions match helloDevices indexes.
        ArrayList<ListTvsItem> listTvsItem = new ArrayList<>();
        for (int i = 0; i < helloDevices.size(); i++) {
            HelloModel item = helloDevices.get(i);
            ListTvsItem tvsItem = new ListTvsItem(item.getId(), item.getName(), item.isOnline(), true);
            listTvsItem.add(tvsItem);
        }

        ListOfTvsAdapter dataAdapter = new ListOfTvsAdapter(ChatApplication.getInstance());
        dataAdapter.addAll(listTvsItem);
        helloListView.setAdapter(dataAdapter);
    }
}
