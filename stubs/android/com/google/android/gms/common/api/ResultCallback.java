// Stand-in for com.google.android.gms.common.api.ResultCallback (Google Play services): receives a
// PendingResult's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
