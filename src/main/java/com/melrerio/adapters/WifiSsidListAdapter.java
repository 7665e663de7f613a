/*
 * Shows Wi-Fi scan results in a list, one row per ScanResult. Each row has the network name, an
 * open or secured signal icon, the signal level, and a label when the device is connected to that
 * network. The adapter starts with an empty list and reuses row views through a ViewHolder kept in
 * each view's tag.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrerio.mobile.R;
import com.elrelix.utils.WifiUtils;

import java.util.ArrayList;

public class WifiSsidListAdapter extends ArrayAdapter<ScanResult> {
    WifiManager wifiManager;

    public class ViewHolder {
        @BindView(R.id.connectedLabel)
        TextView connectedLabel;
        @BindView(R.id.signalStrength)
        public ImageView signalStrength;
        @BindView(R.id.ssid)
        public TextView textView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public WifiSsidListAdapter(Context context) {
        super(context, R.layout.listitem_wifi, new ArrayList());
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ScanResult wifiItem = getItem(position);
        // Maps the raw RSSI to one of 5 levels, 0 to 4, which is later passed to the icon as its
        // image level.
        int signalStrength = WifiManager.calculateSignalLevel(wifiItem.level, 5);
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_wifi, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(wifiItem.SSID);
        if (WifiUtils.isOpenNetwork(wifiItem)) {
            holder.signalStrength.setImageResource(R.drawable.wifi_signal_strength_no_security);
        } else {
            holder.signalStrength.setImageResource(R.drawable.wifi_signal_strength_with_security);
        }
        // Both branches set visibility explicitly because a recycled row may still show the label
        // from an earlier network.
        if (WifiUtils.areWeConnectedToNetwork(this.wifiManager, wifiItem)) {
            holder.connectedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.connectedLabel.setVisibility(View.GONE);
        }
        holder.signalStrength.setImageLevel(signalStrength);
        return view;
    }
}
