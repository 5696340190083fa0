// Stand-in for a renamed Kotlin lambda applied while walking an input string.
package app.text;

import kotlin.jvm.internal.j_2;

import sequences.ElementMapper;

public abstract class InputMatcher extends j_2 implements ElementMapper
{
}
