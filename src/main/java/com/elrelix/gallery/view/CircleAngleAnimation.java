package com.elrelix.gallery.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sweeps the arc of a Circle from 0 to the given angle over the animation's duration, so every
 * run of the animation starts from an empty circle.
 */
public class CircleAngleAnimation extends Animation {

	private Circle circle;
	private float angle;

	public CircleAngleAnimation(Circle circle, int angle) {
		this.circle = circle;
		this.angle = angle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		circle.setAngle(angle * interpolatedTime);
		circle.invalidate();
	}
}
