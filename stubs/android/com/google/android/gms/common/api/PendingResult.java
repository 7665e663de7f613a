// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services): a result
// that is worked out when a callback is set and delivered to it on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class PendingResult<R extends Result> {

    private final Callable<R> producer;

    public PendingResult(Callable<R> producer) {
        this.producer = producer;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            R result;
            try {
                result = producer.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            callback.onResult(result);
        });
    }
}
