// Stand-in for Kotlin's Iterable.toList, renamed.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils
{
    public static <T> List<T> toList( Iterable<T> items )
    {
        return CollectionsKt.toList( items );
    }
}
