package com.belrebex.framework.fragments;

public final class OverlayShowListener extends OverlayAlphaAnimator {

	/**
	 * Constructor.
	 * @param overlay the overlay
	 * @param targetX target horizontal position to move the content
	 * @param targetAlpha target background alpha value
	 */
	public OverlayShowListener(OverlayFragment overlay, float targetX, int targetAlpha) {
		// All animation setup happens in the base constructor. There is no end handling, so the
		// dialog stays shown.
		super(overlay, targetX, targetAlpha);
	}
}
