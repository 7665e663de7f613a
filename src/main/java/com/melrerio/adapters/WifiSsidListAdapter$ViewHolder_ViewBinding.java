/*
 * Binds and releases the three views of a WifiSsidListAdapter row holder. The constructor looks up
 * each view by id in the row view and stores it on the holder. unbind clears those fields and the
 * target, so the holder no longer references the views.
 */
package com.melrerio.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

public class WifiSsidListAdapter$ViewHolder_ViewBinding<T extends WifiSsidListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public WifiSsidListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.textView = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'textView'", TextView.class);
        target.signalStrength = Utils.findRequiredViewAsType(source, R.id.signalStrength, "field 'signalStrength'", ImageView.class);
        target.connectedLabel = Utils.findRequiredViewAsType(source, R.id.connectedLabel, "field 'connectedLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call finds the target null and throws instead of returning quietly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.textView = null;
        target.signalStrength = null;
        target.connectedLabel = null;
        this.target = null;
    }
}
