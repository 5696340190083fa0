// Stand-in for androidx.datastore's renamed file writer; nothing is written here.
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class DataFileWriter
{
    public Object writeData( Object value, Continuation completion )
    {
        return Unit.INSTANCE;
    }
}
