// Stand-in for Kotlin's empty list (renamed).
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyList
{
    public static final List INSTANCE = CollectionsKt.emptyList();
}
