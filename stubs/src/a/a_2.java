// Stand-in for a renamed datastore step over an iterator; there is nothing to iterate here.
package a;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class a_2
{
    public static Object b( Object first, Object second, Continuation completion )
    {
        return Unit.INSTANCE;
    }
}
