package com.elrelix.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

public class WifiUtils {
    // We aren't allowed to create an object of WifiUtils class
    private WifiUtils() {
        throw new RuntimeException("All methods are static. No need to create object");
    }

    // Checks if Wi-Fi network is open or secure
    public static boolean isOpenNetwork(ScanResult scanResult) {
        // Matched as substrings of the capabilities string, so "[WPA2-PSK-CCMP][ESS]" counts as
        // secure and "[ESS]" counts as open.
        String[] networkTypes = {
                "WEP",
                "PSK",
                "EAP"
        };
        boolean isOpen = true;
        for (String networkType: networkTypes) {
            if (scanResult.capabilities.contains(networkType)) {
                isOpen = false;
                break;
            }
        }

        return isOpen;
    }

    // Checks if we are already connected to Wi-Fi network
    // by comparing the BSSID of this ScanResult and the current WifiInfo
    public static boolean areWeConnectedToNetwork(WifiManager wifiManager, ScanResult scanResult) {
        boolean result = false;
        // Any exception returns false, for example when the BSSID is null because there is no
        // connection.
        try {
            String connectedBSSID = wifiManager.getConnectionInfo().getBSSID();
            result = connectedBSSID.equals(scanResult.BSSID);
        } catch (Exception ignored) {
        }

        return result;
    }
}
