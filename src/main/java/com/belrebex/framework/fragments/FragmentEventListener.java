package com.belrebex.framework.fragments;

/**
 * Receives the events of an AlertDialogFragment: event 0 is a button press, 1 a close without
 * one. Returning true keeps the dialog open.
 */
public interface FragmentEventListener {
	boolean handleFragmentEvent(AlertDialogFragment fragment, int event, int button, Object[] values);
}
