// Stand-in for a renamed Kotlin lambda applied while walking an input string.
package app.text;

import kotlin.jvm.internal.Lambda;

import sequences.ElementMapper;

public abstract class InputMatcher extends Lambda implements ElementMapper
{
    protected InputMatcher()
    {
        super( 1 );
    }
}
