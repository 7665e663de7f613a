/*
 * Draws one stroked arc within an 80dp square, with its sweep angle set from outside.
 */
package com.elrelix.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elrelix.solaboratechat.R;
import com.elrelix.utils.DensityUtils;

public class Circle extends View {
    /**
     * At 270 degrees the arc starts at the top of the circle, and positive sweeps run clockwise.
     */
    private static final int START_ANGLE_POINT = 270;
    private final Paint paint = new Paint();
    private final RectF rect;
    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15f);
        paint.setColor(ContextCompat.getColor(context, R.color.light_blue));
        // Inset 15px, the stroke width, on each side; at density 2, 80dp is 160px, so the bounds
        // run from 15 to 145.
        rect = new RectF(15f, 15f, DensityUtils.convertDpToPixel(80f, context) - 15f, DensityUtils.convertDpToPixel(80f, context) - 15f);
        angle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Only stores the sweep; the arc changes at the next onDraw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }
}
