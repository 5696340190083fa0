// Stand-in for Kotlin's Function1 as the sequence mappers use it (renamed).
package sequences;

import kotlin.jvm.functions.Function1;

public interface ElementMapper extends Function1
{
}
