// Stand-in for a renamed Kotlin lambda that maps sequence elements.
package app.text;

import kotlin.jvm.internal.Lambda;

import sequences.ElementMapper;

public abstract class ItemMapper extends Lambda implements ElementMapper
{
    protected ItemMapper()
    {
        super( 1 );
    }
}
