// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.x): whether the
// chart draws its legend (a colour square and label per slice).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Read by the chart when it draws. */
    public boolean isEnabled() {
        return enabled;
    }
}
