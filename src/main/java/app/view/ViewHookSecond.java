/*
 * Another final subclass of f0_2 with no members of its own.
 */
package app.view;

import androidx.core.view.f0_2;

public final class ViewHookSecond extends f0_2 {
}
