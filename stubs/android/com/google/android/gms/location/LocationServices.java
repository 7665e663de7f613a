// Stand-in for com.google.android.gms.location.LocationServices (Google Play services): the
// location API (it needs no account, so it is always ready) and its settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<Void>("LocationServices.API", null);

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
