/*
 * Helpers for sharing files through the package's FileProvider. One helper picks or creates a
 * cache subdirectory by type. The other turns a file into a content URI under the authority formed
 * from the package name plus ".FileProvider".
 */
package com.belrebex.framework;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class AttachmentFileProvider extends FileProvider {
    /**
     * Type 0 maps to email_attachments, 1 to shared_contents and 2 to internal_sync. Any other
     * type returns null without touching the disk. A missing directory that cannot be created also
     * yields null, so callers must check the result.
     */
    public static File createCacheDir(GameActivity activity, int cacheType) {
        File file = null;
        if (cacheType != 0) {
            if (cacheType != 1) {
                if (cacheType == 2) {
                    file = new File(activity.getCacheDir(), "internal_sync");
                }
            } else {
                file = new File(activity.getCacheDir(), "shared_contents");
            }
        } else {
            file = new File(activity.getCacheDir(), "email_attachments");
        }

        if (file != null && !file.exists() && !file.mkdirs()) {
            return null;
        } else {
            return file;
        }
    }

    public static Uri getShareUri(GameActivity activity, File file) {
        try {
            // Any exception, such as a file outside the provider's configured paths, is printed
            // and turned into a null result.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
