package com.melrerio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Post text view of the news feed rows. Line limit and end ellipsis come from the layout; the
 * post preview clears both to show the whole text.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
