// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 2.x): one value and the
// index of its x label.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    /** Read by the chart when it draws. */
    public float getVal() {
        return val;
    }

    /** Read by the chart when it draws and highlights. */
    public int getXIndex() {
        return xIndex;
    }
}
