// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 2.x): a View that draws
// the slices of its PieData (starting at the rotation angle, clockwise), the hole and the
// transparent circle round it, the description and the legend. Highlighted slices move out by the
// data set's selection shift. animateY grows the slices; with rotation enabled the pie can be
// turned by dragging (a fling slows down by the friction coefficient each frame), and with
// highlight-per-tap a tap highlights a slice.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PieChart extends View {

    /**
     * Fixed at MPAndroidChart's default of 55 percent; this stub has no setter for it, unlike the
     * library's setTransparentCircleRadius.
     */
    private static final float TRANSPARENT_CIRCLE_RADIUS_PERCENT = 55f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private final Set<Integer> highlighted = new HashSet<Integer>();

    private PieData data;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private boolean drawCenterText = true;
    private String description = "Description";
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float phaseY = 1f;

    private float touchStartAngle;
    private float touchStartRotation;
    private float touchStartX;
    private float touchStartY;
    private float lastAngle;
    private long lastMoveTime;
    private float angularVelocity;
    private boolean dragging;

    public PieChart(Context context) {
        super(context);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** The chart has no centre text set, so this only records the choice. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRotationAngle(float angle) {
        // Stored as given, without wrapping into 0 to 360 as MPAndroidChart does; drawing and
        // sliceAt accept any value.
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted.clear();
        invalidate();
    }

    /** Highlights the slices with these x indexes; null clears every highlight. */
    public void highlightValues(int[] xIndexes) {
        // Takes x indexes, where MPAndroidChart 2.x takes Highlight objects; each listed index
        // moves its slice out.
        highlighted.clear();
        if (xIndexes != null) {
            for (int xIndex : xIndexes) {
                highlighted.add(xIndex);
            }
        }
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (!description.isEmpty()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4f * density,
                    getHeight() - getPaddingBottom() - 4f * density, textPaint);
        }
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        float legendHeight = legend.isEnabled() ? textPaint.getTextSize() * 2f : 0f;
        float shift = dataSet.getSelectionShift() * density;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        if (total == 0f) {
            return;
        }

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = Math.abs(entry.getVal()) / total * 360f * phaseY;
            float offsetX = 0f;
            float offsetY = 0f;
            if (highlighted.contains(entry.getXIndex())) {
                double middle = Math.toRadians(angle + sweep / 2f);
                offsetX = (float) (Math.cos(middle) * shift);
                offsetY = (float) (Math.sin(middle) * shift);
            }
            oval.set(centerX - radius + offsetX, centerY - radius + offsetY,
                    centerX + radius + offsetX, centerY + radius + offsetY);
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        if (drawHole) {
            holePaint.setColor(transparentCircleColor);
            holePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * TRANSPARENT_CIRCLE_RADIUS_PERCENT / 100f, holePaint);
            holePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadiusPercent / 100f, holePaint);
        }

        if (data.isDrawValuesEnabled()) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float valueRadius = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.7f;
            angle = rotationAngle;
            for (Entry entry : entries) {
                float sweep = Math.abs(entry.getVal()) / total * 360f * phaseY;
                double middle = Math.toRadians(angle + sweep / 2f);
                // Always writes each slice's share of the summed absolute values with one decimal,
                // e.g. 1 out of 4 gives 25.0 %; MPAndroidChart draws the raw value unless percent
                // values are turned on.
                canvas.drawText(String.format("%.1f %%", Math.abs(entry.getVal()) / total * 100f),
                        centerX + (float) Math.cos(middle) * valueRadius,
                        centerY + (float) Math.sin(middle) * valueRadius, textPaint);
                angle += sweep;
            }
        }

        if (legend.isEnabled()) {
            float size = textPaint.getTextSize();
            float x = getPaddingLeft() + 4f * density;
            float y = getHeight() - getPaddingBottom() - size;
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // One row along the bottom left with no wrapping or positioning, so long legends run
            // past the right edge; MPAndroidChart's Legend can be placed and wrapped.
            for (int i = 0; i < entries.size(); i++) {
                int xIndex = entries.get(i).getXIndex();
                String label = xIndex >= 0 && xIndex < data.getXVals().size() ? data.getXVals().get(xIndex) : "";
                slicePaint.setColor(dataSet.getColor(i));
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, slicePaint);
                x += size;
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + size;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || (!rotationEnabled && !highlightPerTap)) {
            return super.onTouchEvent(event);
        }
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchStartAngle = angle;
                touchStartRotation = rotationAngle;
                lastAngle = angle;
                lastMoveTime = event.getEventTime();
                angularVelocity = 0f;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(rotationEnabled);
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = 8f * getResources().getDisplayMetrics().density;
                if (Math.hypot(event.getX() - touchStartX, event.getY() - touchStartY) > slop) {
                    dragging = true;
                }
                if (dragging && rotationEnabled) {
                    rotationAngle = touchStartRotation + angle - touchStartAngle;
                    long elapsed = event.getEventTime() - lastMoveTime;
                    if (elapsed > 0) {
                        angularVelocity = normalize(angle - lastAngle) / elapsed;
                    }
                    lastAngle = angle;
                    lastMoveTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (highlightPerTap) {
                        int xIndex = sliceAt(angle, event.getX(), event.getY());
                        if (xIndex >= 0 && !highlighted.remove(xIndex)) {
                            highlighted.clear();
                            highlighted.add(xIndex);
                        } else if (xIndex < 0) {
                            highlighted.clear();
                        }
                        invalidate();
                    }
                    performClick();
                } else if (rotationEnabled && Math.abs(angularVelocity) > 0.01f) {
                    postOnAnimation(this::decelerate);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void decelerate() {
        angularVelocity *= dragDecelerationFrictionCoef;
        // Each frame adds a fixed 16 ms of motion, whatever the real frame time, where
        // MPAndroidChart scales by the measured time between frames; e.g. 0.5 degrees/ms with
        // friction 0.9 turns 7.2 degrees, then 6.48.
        rotationAngle += angularVelocity * 16f;
        invalidate();
        if (Math.abs(angularVelocity) > 0.001f) {
            postOnAnimation(this::decelerate);
        }
    }

    private float angleAt(float x, float y) {
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float normalize(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    /** The x index of the slice under the point, or -1 outside the pie or inside the hole. */
    private int sliceAt(float angle, float x, float y) {
        List<Entry> entries = data.getDataSet().getEntries();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float distance = (float) Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        float offset = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (Entry entry : entries) {
            float sweep = total == 0f ? 0f : Math.abs(entry.getVal()) / total * 360f;
            if (offset >= start && offset < start + sweep) {
                return entry.getXIndex();
            }
            start += sweep;
        }
        return -1;
    }
}
