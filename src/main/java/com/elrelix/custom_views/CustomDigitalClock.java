package com.elrelix.custom_views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * TextView showing the current time, refreshed on every full second while attached to a window.
 * The format follows the device 12/24-hour setting.
 */
public class CustomDigitalClock extends TextView {
    private Calendar calendar;
    private Handler handler;
    private Runnable ticker;
    private boolean tickerStopped = false;

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pattern for android.text.format.DateFormat.
     */
    protected CharSequence getFormat() {
        return DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mm aa";
    }

    @Override
    protected void onAttachedToWindow() {
        tickerStopped = false;
        super.onAttachedToWindow();
        calendar = Calendar.getInstance();
        handler = new Handler();
        ticker = new Runnable() {
            public void run() {
                if (tickerStopped) return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(getFormat(), calendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                handler.postAtTime(ticker, now + (1000 - now % 1000));
            }
        };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tickerStopped = true;
        handler.removeCallbacks(ticker);
    }
}
