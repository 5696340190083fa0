// Stand-in for a renamed Kotlin iterator over a sequence.
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SourceIterator implements Iterator
{
    private final Iterator iterator;

    public SourceIterator( Sequence source )
    {
        this.iterator = source.iterator();
    }

    @Override
    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    @Override
    public Object next()
    {
        return iterator.next();
    }
}
