package com.elrelix.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks, so a caller overrides only the ones it needs (the call
 * screen overrides onAnimationEnd). The platform's AnimatorListenerAdapter supplies the bodies.
 */
public class SimpleAnimationListener extends AnimatorListenerAdapter {
}
