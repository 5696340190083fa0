// Stand-in for a renamed Kotlin lambda that maps sequence elements.
package app.text;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public abstract class ItemMapper extends Lambda implements Function1
{
    protected ItemMapper()
    {
        super( 1 );
    }
}
