// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library): a drawer
// that opens from the right. attachToActivity moves the window's content into this view (above)
// and setMenu inflates the menu behind it; opening slides the content left by the menu's width
// while the menu follows at the behind scroll scale, shaded by the fade degree, with a shadow on
// the content's edge. The menu is dragged open from the right margin (touch threshold) and closed
// by a tap on, or a drag of, the visible content. Touches that start on ignored views are left
// alone.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final Paint shadowPaint = new Paint();
    private final Paint fadePaint = new Paint();
    private final int touchSlop;

    private int mode = RIGHT;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int marginThreshold;
    private OnCloseListener onCloseListener;
    private int behindWidth = -1;
    private int behindOffset;
    private int shadowWidth;
    private float behindScrollScale = 0.33f;
    private float fadeDegree = 0.33f;

    private boolean menuShowing;
    /** How far the content is moved left, from 0 (closed) to the menu width (open). */
    private float openAmount;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private float downOpenAmount;
    private boolean dragging;
    private boolean touchIgnored;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * The mode is stored but never read: the menu always opens from the right, while the library
     * also offers a left and a two-sided menu.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        marginThreshold = threshold;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behindOffset = -1;
        requestLayout();
    }

    /** The menu leaves this much of the content visible. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        behindWidth = -1;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the window's content (for SLIDING_WINDOW, the decor view's child) into this menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is not read: the decor view's first child is always moved, whereas the
        // library with SLIDING_CONTENT moves the first child of android.R.id.content, so the
        // action bar does not slide.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        slideTo(!menuShowing, animate);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    private int menuWidth() {
        int width = getMeasuredWidth();
        if (behindWidth >= 0) {
            return Math.min(behindWidth, width);
        }
        return Math.max(0, width - Math.max(behindOffset, 0));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = menuWidth();
        behind.layout(right - left - width, 0, right - left, bottom - top);
        if (menuShowing && animator == null) {
            openAmount = width;
        }
        applyOpenAmount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = menuWidth();
        behind.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    private void applyOpenAmount() {
        int width = menuWidth();
        above.setTranslationX(-openAmount);
        behind.setTranslationX(width > 0 ? (width - openAmount) * behindScrollScale : 0f);
        behind.setVisibility(openAmount > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void slideTo(final boolean open, boolean animate) {
        boolean wasShowing = menuShowing;
        menuShowing = open;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = open ? menuWidth() : 0f;
        final boolean closing = wasShowing && !open;
        if (!animate || openAmount == target) {
            openAmount = target;
            applyOpenAmount();
            if (closing && onCloseListener != null) {
                onCloseListener.onClose();
            }
            return;
        }
        final ValueAnimator slide = ValueAnimator.ofFloat(openAmount, target);
        slide.setDuration(250);
        slide.addUpdateListener(animation -> {
            openAmount = (Float) animation.getAnimatedValue();
            applyOpenAmount();
        });
        slide.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == slide) {
                    animator = null;
                }
                if (!cancelled && closing && onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        animator = slide;
        slide.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (openAmount <= 0f) {
            return;
        }
        int width = menuWidth();
        if (fadeDegree > 0f && width > 0) {
            int alpha = (int) (fadeDegree * 255 * (1f - openAmount / width));
            fadePaint.setColor(Color.argb(alpha, 0, 0, 0));
            canvas.drawRect(getWidth() - openAmount, 0, getWidth(), getHeight(), fadePaint);
        }
        // The shadow is a built-in gradient from translucent black to clear, drawn whenever a
        // width is set; the library draws only a drawable given to setShadowDrawable.
        if (shadowWidth > 0) {
            float edge = getWidth() - openAmount;
            shadowPaint.setShader(new LinearGradient(edge, 0, edge + shadowWidth, 0,
                    Color.argb(80, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(edge, 0, edge + shadowWidth, getHeight(), shadowPaint);
        }
    }

    private boolean startsOnIgnoredView(MotionEvent event) {
        Rect rect = new Rect();
        int[] location = new int[2];
        for (View view : ignoredViews) {
            if (view.isShown()) {
                view.getLocationOnScreen(location);
                rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a touch at x may move the menu: anywhere on the visible content when open, else the margin. */
    private boolean inTouchArea(float x) {
        float contentRight = getWidth() - openAmount;
        if (menuShowing) {
            return x < contentRight;
        }
        // Only TOUCHMODE_MARGIN lets a touch open the menu; any other value turns touch opening
        // off, whereas the library's full-screen touch mode opens it from anywhere on the content.
        return touchModeAbove == TOUCHMODE_MARGIN && x >= getWidth() - marginThreshold;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOpenAmount = openAmount;
                dragging = false;
                touchIgnored = startsOnIgnoredView(event) || !inTouchArea(downX);
                // With the menu open, a touch on the content closes it and goes no further.
                return !touchIgnored && menuShowing;
            case MotionEvent.ACTION_MOVE:
                if (touchIgnored) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || touchIgnored) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return inTouchArea(event.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    openAmount = Math.max(0f, Math.min(menuWidth(), downOpenAmount - dx));
                    applyOpenAmount();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A release settles by position alone, opening when the content has moved more
                    // than half the menu width; the library also weighs the fling speed, so a
                    // quick flick can open or close it.
                    slideTo(openAmount > menuWidth() / 2f, true);
                } else if (menuShowing && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    slideTo(false, true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
