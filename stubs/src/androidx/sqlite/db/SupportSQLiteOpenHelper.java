// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper with its Configuration and Factory (the library is left out of the build).
package androidx.sqlite.db;

public interface SupportSQLiteOpenHelper
{
    class Configuration
    {
        public String name;
        public Object callback;
    }

    interface Factory
    {
        SupportSQLiteOpenHelper create( Configuration configuration );
    }
}
