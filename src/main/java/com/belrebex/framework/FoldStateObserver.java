/*
 * Any non-null display feature in the layout counts as a fold. Native code gets the new state plus
 * whether it differs from the previous one, which starts as false.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.FeralGameActivityInterface;

import androidx.window.layout.WindowLayoutInfo;
import androidx.core.util.Consumer;

// Listens for fold state changes and reports them to the native side
public final class FoldStateObserver implements Consumer {
    public boolean foldedState;

    @Override
    public void accept(Object obj) {
        boolean hasFold = false;
        for (Object display : ((WindowLayoutInfo) obj).getDisplayFeatures()) {
            if (display != null) {
                hasFold = true;
                break;
            }
        }
        boolean changed = this.foldedState != hasFold;
        this.foldedState = hasFold;
        FeralGameActivityInterface.nativeOnFoldStateChange(hasFold, changed);
    }
}
