// Stand-in for a renamed datastore mapping step; the value passes through unchanged.
package b2;

import kotlin.coroutines.Continuation;

public class a_2
{
    public Object c( Object value, Continuation completion )
    {
        return value;
    }
}
