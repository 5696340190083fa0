// Stand-in for Kotlin's Iterable.toList, renamed.
package collections;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils
{
    public static <T> List<T> toList( Iterable<T> items )
    {
        List<T> list = new ArrayList<>();
        for ( T item : items )
        {
            list.add( item );
        }
        return list;
    }
}
