// Stand-in for Kotlin's renamed default methods of a coroutine context element.
package d5;

import kotlin.coroutines.CoroutineContext;

public final class d_2
{
    public static CoroutineContext w( CoroutineContext.Element element, CoroutineContext context )
    {
        return CoroutineContext.Element.DefaultImpls.plus( element, context );
    }

    public static CoroutineContext s( CoroutineContext.Element element, CoroutineContext.Key key )
    {
        return CoroutineContext.Element.DefaultImpls.minusKey( element, key );
    }

    public static CoroutineContext.Element l( CoroutineContext.Element element, CoroutineContext.Key key )
    {
        return CoroutineContext.Element.DefaultImpls.get( element, key );
    }
}
