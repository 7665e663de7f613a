package com.elrelix.custom_views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomDigitalClock that shows the current date, e.g. "Monday, March 4".
 */
public class CustomDigitalDate extends CustomDigitalClock {

    public CustomDigitalDate(Context context) {
        super(context);
    }

    public CustomDigitalDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence getFormat() {
        return "EEEE, MMMM d";
    }
}
