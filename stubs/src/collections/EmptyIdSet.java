// Stand-in for Kotlin's shared empty set, renamed.
package collections;

import java.util.Collections;
import java.util.Set;

public final class EmptyIdSet
{
    public static final Set<String> INSTANCE = Collections.emptySet();
}
