// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services): connects
// to the APIs it was built with. connect() finishes on the main thread: onConnected when every API
// is ready, else onConnectionFailed with the first API's ConnectionResult.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub; Google Play services calls it when the service connection is
         * lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<Api<?>>();
        private final List<Scope> scopes = new ArrayList<Scope>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // The options are dropped; Google Play services hands them to the API.
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            // Scopes are only kept for toString here, whereas Google Play services requests them
            // for the client.
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final List<Api<?>> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        context = builder.context.getApplicationContext();
        apis = new ArrayList<Api<?>>(builder.apis);
        scopes = new ArrayList<Scope>(builder.scopes);
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    /** The application context; the API stand-ins read the device's state through it. */
    public Context getContext() {
        return context;
    }

    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        mainHandler.post(this::finishConnect);
    }

    public void disconnect() {
        state = DISCONNECTED;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    private void finishConnect() {
        if (state != CONNECTING) {
            return;
        }
        for (Api<?> api : apis) {
            ConnectionResult result = api.connect(context);
            if (result != null) {
                state = DISCONNECTED;
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(result);
                }
                return;
            }
        }
        state = CONNECTED;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    @Override
    public String toString() {
        return "GoogleApiClient{" + apis + ", scopes=" + scopes + ", state=" + state + "}";
    }
}
