/*
 * Adapts ChooseAccountAdapter's item-click callback to the activity. The int the adapter reports
 * is forwarded, together with a Dialog captured when the listener was made, to
 * _lambda$fillPostAsMenu$23.
 */
package com.melrerio.activities;

import android.app.Dialog;

import com.melrerio.adapters.ChooseAccountAdapter;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class LiveBroadcastActivity$$Lambda$18 implements ChooseAccountAdapter.OnItemClickListener {
    private final LiveBroadcastActivity activity;
    /**
     * Kept by reference, so the activity method gets the same Dialog instance that was passed to
     * lambdaFactory$; one listener serves exactly one dialog.
     */
    private final Dialog dialog;

    private LiveBroadcastActivity$$Lambda$18(LiveBroadcastActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    private static ChooseAccountAdapter.OnItemClickListener get$Lambda(LiveBroadcastActivity activity, Dialog dialog) {
        return new LiveBroadcastActivity$$Lambda$18(activity, dialog);
    }

    public static ChooseAccountAdapter.OnItemClickListener lambdaFactory$(LiveBroadcastActivity activity, Dialog dialog) {
        return new LiveBroadcastActivity$$Lambda$18(activity, dialog);
    }

    @Override
    @LambdaForm$Hidden
    public void onItemClick(int i) {
        // The adapter's int is passed through unchanged, after the captured dialog.
        this.activity._lambda$fillPostAsMenu$23(this.dialog, i);
    }
}
