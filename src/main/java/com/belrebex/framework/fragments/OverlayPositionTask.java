/*
 * Applies one overlay position on the UI thread. Once the fragment has started it opens the
 * overlay and moves the content; before the dialog has been shown it stores the position and shows
 * the dialog.
 */
package com.belrebex.framework.fragments;

public final class OverlayPositionTask implements Runnable {

	public final float position;
	public final OverlayFragment owner;

	public OverlayPositionTask(OverlayFragment owner, float position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		if (owner.started) {
			owner.openOverlay();
			// Position is measured from the left edge: 0 leaves the content fully off screen at
			// -screenWidth, and screenWidth brings it to 0.
			owner.updatePosition(-owner.screenWidth + position);
		} else if (!owner.dialogShown) {
			// screenWidth can't be calculated until the dialog is displayed
			owner.position = position;
			owner.showDialog();
		}
	}
}
