// Stand-in for androidx.sqlite's FrameworkSQLiteOpenHelper; it opens no database.
package androidx.sqlite.db.framework;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Ignores every argument, unlike androidx, which keeps them for opening the database.
 */
public class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper
{
    public FrameworkSQLiteOpenHelper( Context context, String name, Object callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery )
    {
    }
}
