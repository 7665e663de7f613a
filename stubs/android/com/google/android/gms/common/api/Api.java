// Stand-in for com.google.android.gms.common.api.Api (Google Play services): one API a
// GoogleApiClient can be built with; O is the type of its options. The API stand-ins pass a
// Connector that checks, when the client connects, whether the API can serve it.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class Api<O> {

    public interface Connector {
        /** Returns null when the API is ready for the client, else why it is not. */
        ConnectionResult connect(Context context);
    }

    private final String name;
    private final Connector connector;

    public Api(String name, Connector connector) {
        this.name = name;
        this.connector = connector;
    }

    ConnectionResult connect(Context context) {
        return connector == null ? null : connector.connect(context);
    }

    @Override
    public String toString() {
        return name;
    }
}
