/*
 * Final subclass of f0_2 that adds no fields or methods.
 */
package app.view;

import androidx.core.view.f0_2;

public final class ViewHookFirst extends f0_2 {
}
