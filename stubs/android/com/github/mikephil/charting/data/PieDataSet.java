// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart 2.x): the slices of a
// pie, their colours (repeated when fewer than the slices) and how far a highlighted slice moves
// out, in dp.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        this.entries = new ArrayList<Entry>(yVals);
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The following are read by the chart when it draws. */
    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
