package com.evnono.xq;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Shrinks a view to a line and then to a point, as an old TV set turns off. */
public class TVOffAnimation extends Animation {
	private int halfWidth, halfHeight;

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(500);
		setFillAfter(true);
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		if (interpolatedTime < 0.8f) {
			matrix.preScale(1 + 0.625f * interpolatedTime, 1 - interpolatedTime / 0.8f + 0.01f, halfWidth, halfHeight);
		} else {
			matrix.preScale(7.5f * (1 - interpolatedTime), 0.01f, halfWidth, halfHeight);
		}
	}
}
