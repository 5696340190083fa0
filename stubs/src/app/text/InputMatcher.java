// Stand-in for a renamed Kotlin lambda applied while walking an input string.
package app.text;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public abstract class InputMatcher extends Lambda implements Function1
{
    protected InputMatcher()
    {
        super( 1 );
    }
}
