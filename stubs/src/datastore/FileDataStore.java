// Stand-in for androidx.datastore's renamed file store; no file is read here.
package datastore;

import kotlin.coroutines.Continuation;

public class FileDataStore
{
    public static Object readFile( FileDataStore store, Continuation completion )
    {
        return null;
    }
}
