// Stand-in for a renamed Kotlin lambda that maps sequence elements.
package app.text;

import kotlin.jvm.internal.j_2;

import sequences.ElementMapper;

public abstract class ItemMapper extends j_2 implements ElementMapper
{
}
