// Stand-in for Kotlin's shared empty set, renamed.
package collections;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class EmptyIdSet
{
    public static final Set<String> INSTANCE = SetsKt.emptySet();
}
