/*
 * Accepts only names ending in _core.obb; a null name is rejected, and the directory argument is
 * ignored.
 */
package com.belrebex.framework;

import java.io.File;
import java.io.FilenameFilter;

public final class ObbFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File file, String str) {
        return str != null && str.endsWith("_core.obb");
    }
}
