// Stand-in for com.github.mikephil.charting.animation.Easing (MPAndroidChart 2.x): easing curves
// for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /**
         * Only one curve here; MPAndroidChart's EasingOption has many.
         */
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            float x = t * 2f;
            if (x < 1f) {
                return 0.5f * x * x;
            }
            x -= 1f;
            return -0.5f * (x * (x - 2f) - 1f);
        }
    }

    private Easing() {
    }
}
