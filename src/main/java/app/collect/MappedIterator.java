/*
 * Wraps a sequence wrapper in a java.util.Iterator that yields each source element after passing
 * it through the wrapper's transform. The constructor builds a SourceIterator over the wrapper's
 * source, hasNext delegates to it, and each next call pulls one element and applies the transform.
 */
package app.collect;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import sequences.SourceIterator;

public final class MappedIterator implements Iterator {
    public final Iterator iterator;
    public final SequenceWrapper mapping;

    public MappedIterator(SequenceWrapper sequenceWrapper) {
        this.mapping = sequenceWrapper;
        // The source is cast to SequenceWrapper, so a wrapper whose source is any other type fails
        // here with ClassCastException.
        this.iterator = new SourceIterator((SequenceWrapper) sequenceWrapper.source);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return ((Function1) this.mapping.transform).invoke(this.iterator.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Always throws, so callers cannot remove elements through this iterator.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
