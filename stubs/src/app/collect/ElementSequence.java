// Stand-in for Kotlin's Sequence (renamed).
package app.collect;

import kotlin.sequences.Sequence;

public interface ElementSequence extends Sequence<Object>
{
}
