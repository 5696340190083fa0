package com.belrebex.framework.fragments;

/**
 * The same callback as FragmentEventListener, under the name the framework classes implement.
 */
public interface DialogCallback extends FragmentEventListener {
}
