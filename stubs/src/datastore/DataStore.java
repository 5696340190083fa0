// Stand-in for androidx.datastore's renamed store; no data is kept here, so each step finishes at once.
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class DataStore
{
    public static Object applyData( DataStore store, Continuation completion )
    {
        return Unit.INSTANCE;
    }

    public static Object readData( DataStore store, Continuation completion )
    {
        return null;
    }

    public static Object saveData( DataStore store, Object value, Continuation completion )
    {
        return Unit.INSTANCE;
    }

    public static Object readState( DataStore store, boolean flag, Continuation completion )
    {
        return new EmptySnapshot();
    }

    public Object closeStore( Continuation completion )
    {
        return Unit.INSTANCE;
    }
}
