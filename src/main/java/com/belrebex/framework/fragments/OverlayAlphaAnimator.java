package com.belrebex.framework.fragments;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class OverlayAlphaAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

	public final int startAlpha;
	public final int alphaDelta;
	public final OverlayFragment overlay;

	/**
	 * Constructor.
	 * @param overlay the overlay
	 * @param targetX target horizontal position to move the content
	 * @param targetAlpha target background alpha value
	 */
	public OverlayAlphaAnimator(OverlayFragment overlay, float targetX, int targetAlpha) {
		this.overlay = overlay;
		// Captured at construction, so the fade starts from the current alpha, for example
		// part-way through a drag.
		startAlpha = overlay.backgroundDrawable.getAlpha();
		alphaDelta = targetAlpha - startAlpha;
		// Animation begins here, over 500 ms. These listeners replace any previously set on the
		// view's animator.
		overlay.contentView.animate().setListener(this).setUpdateListener(this).setDuration(500).translationX(targetX);
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		// Set alpha based on transition progress (0 to 1)
		int alpha = Math.round(animator.getAnimatedFraction() * alphaDelta) + startAlpha;
		overlay.backgroundDrawable.setAlpha(alpha);
	}
}
