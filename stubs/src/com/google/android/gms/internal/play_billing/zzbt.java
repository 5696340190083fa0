// Stand-in for the billing library's internal immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public final class zzbt<E> extends AbstractList<E>
{
    private final Object[] items;

    private zzbt( Object[] items )
    {
        this.items = items;
    }

    /** The empty list. */
    public static zzbt zzk()
    {
        return new zzbt( new Object[0] );
    }

    /** A copy of the collection. */
    public static zzbt zzj( Collection items )
    {
        return new zzbt( items.toArray() );
    }

    @Override
    public E get( int index )
    {
        return (E) items[index];
    }

    @Override
    public int size()
    {
        return items.length;
    }
}
