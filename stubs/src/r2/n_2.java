// Stand-in for a renamed datastore flow; it emits nothing.
package r2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class n_2
{
    public Object h( Continuation completion )
    {
        return Unit.INSTANCE;
    }

    public Object f( Continuation completion )
    {
        return Unit.INSTANCE;
    }
}
