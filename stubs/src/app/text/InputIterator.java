// Stand-in for a renamed Kotlin iterator that walks an input string, passing each character through the matcher.
package app.text;

import java.util.Iterator;

import app.collect.SequenceWrapper;
import kotlin.jvm.functions.Function1;

public final class InputIterator implements Iterator
{
    private final String input;
    private final Function1 matcher;
    private int index;

    public InputIterator( SequenceWrapper wrapper )
    {
        this.input = (String) wrapper.source;
        this.matcher = (Function1) wrapper.transform;
    }

    @Override
    public boolean hasNext()
    {
        return index < input.length();
    }

    @Override
    public Object next()
    {
        Character c = input.charAt( index++ );
        return matcher != null ? matcher.invoke( c ) : c;
    }
}
