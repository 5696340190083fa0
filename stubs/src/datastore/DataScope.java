// Stand-in for androidx.datastore's renamed storage connection; nothing is read or written here.
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class DataScope
{
    public Object read( Object key, Continuation completion )
    {
        return null;
    }

    public Object write( Object key, Continuation completion )
    {
        return Unit.INSTANCE;
    }
}
