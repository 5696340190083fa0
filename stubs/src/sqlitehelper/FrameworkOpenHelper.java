// Stand-in for a renamed androidx.sqlite framework open helper; it opens no database.
package sqlitehelper;

import android.content.Context;

import sqlite.OpenHelper;

public class FrameworkOpenHelper implements OpenHelper
{
    public FrameworkOpenHelper( Context context, String name, Object callback, boolean noBackupDir, boolean flag )
    {
    }
}
