/*
 * Slides the overlay content to x = -screenWidth while fading the background alpha to 0, and hides
 * the dialog whether the animation ends or is cancelled.
 */
package com.belrebex.framework.fragments;

import android.animation.Animator;

public final class OverlayHideListener extends OverlayAlphaAnimator {

	public final OverlayFragment overlay;

	public OverlayHideListener(OverlayFragment overlay) {
		// DEFAULT_STATE is 0, so the target x is exactly -screenWidth.
		super(overlay, -overlay.screenWidth + OverlayFragment.DEFAULT_STATE, OverlayFragment.DEFAULT_STATE);
		this.overlay = overlay;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		overlay.hideDialog();
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		overlay.hideDialog();
	}
}
