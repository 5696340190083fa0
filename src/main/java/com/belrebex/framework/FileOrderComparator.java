/*
 * Orders either Files or byte arrays, depending on mode: mode 0 sorts Files by last-modified time,
 * oldest first, and every other mode sorts byte arrays.
 */
package com.belrebex.framework;

import java.io.File;
import java.util.Comparator;

public final class FileOrderComparator implements Comparator {

    public final int mode;

    public FileOrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (mode) {
            case 0:
                File leftFile = (File) left;
                File rightFile = (File) right;
                long lastModified = leftFile.lastModified() - rightFile.lastModified();
                // Reducing the long difference to its sign avoids the overflow that casting it to
                // int could cause.
                return (lastModified > 0 ? 1 : (lastModified == 0 ? 0 : -1));
            default:
                byte[] first = (byte[]) left;
                byte[] second = (byte[]) right;
                // Arrays of different lengths put the shorter first, so lengths 3 and 5 give -2.
                // Equal lengths compare signed bytes, so 127 against -128 gives 255.
                if (first.length == second.length) {
                    for (int index = 0; index < first.length; index++) {
                        int diff = first[index] - second[index];
                        if (diff != 0) {
                            return diff;
                        }
                    }
                    return 0;
                }
                return first.length - second.length;
        }
    }
}
