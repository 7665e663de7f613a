// Stand-in for com.google.android.gms.location.SettingsApi (Google Play services): checks the
// platform LocationManager's providers against location requests. High accuracy needs GPS; other
// priorities need GPS or the network provider. When they are off, the answer is
// RESOLUTION_REQUIRED with the system location settings screen as resolution.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client,
                                                                      final LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>(() -> {
            Context context = client.getContext();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean usable = true;
            for (LocationRequest locationRequest : request.requests) {
                if (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? !gps : !(gps || network)) {
                    usable = false;
                }
            }
            if (usable) {
                return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS, null));
            }
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, settings));
        });
    }
}
