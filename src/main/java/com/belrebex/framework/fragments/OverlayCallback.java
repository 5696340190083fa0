/*
 * Empty interface that declares no methods.
 */
package com.belrebex.framework.fragments;

public interface OverlayCallback {
}
