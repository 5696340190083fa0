// Stand-in for androidx.datastore's renamed updater; nothing is updated here.
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class DataUpdater
{
    public Object emit( Object value, Continuation completion )
    {
        return Unit.INSTANCE;
    }

    public Object transform( Object value, Continuation completion )
    {
        return value;
    }
}
