/*
 * Checks three helper packages in one Robolectric run: ServerEndpoint's equality, naming and port
 * range, the kind of list SequenceUtils.collectToList picks for a given item count, and
 * SequenceWrapper's lazy mapping iterator. The sequence helper wraps its varargs as a Kotlin
 * Sequence, and every iterator it hands out starts at the first item.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import kotlin.sequences.Sequence;
import app.collect.SequenceUtils;
import app.collect.SequenceWrapper;
import app.net.ConnectionSocketFactory;
import app.net.LayeredSocketFactory;
import app.net.SchemeSocketFactory;
import app.net.SecureSchemeSocketFactory;
import app.net.SecureSocketFactory;
import app.net.ServerEndpoint;
import app.text.ItemMapper;

import collections.EmptyList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class HelperPackagesTest
{
    private static Sequence sequence( Object... items )
    {
        return () -> Arrays.asList( items ).iterator();
    }

    @Test
    public void endpointCollectToListAndMappedIterator()
    {
        SchemeSocketFactory plain = new SchemeSocketFactory() {};
        // The port may come before or after the factory. Host case is ignored by equals and
        // hashCode, and toString shows the lowercased host.
        ServerEndpoint endpoint = new ServerEndpoint( "Example.COM", plain, 443 );
        ServerEndpoint same = new ServerEndpoint( "example.com", 443, new ConnectionSocketFactory() {} );
        assertEquals( endpoint, same );
        assertEquals( endpoint.hashCode(), same.hashCode() );
        assertEquals( "example.com:443", endpoint.toString() );
        // A secure scheme factory makes the endpoint unequal to the plain one, and
        // SecureSocketFactory and LayeredSocketFactory also set secure.
        assertNotEquals( endpoint, new ServerEndpoint( "example.com", new SecureSchemeSocketFactory() {}, 443 ) );
        assertTrue( new ServerEndpoint( "h", 1, new SecureSocketFactory() {} ).secure );
        assertTrue( new ServerEndpoint( "h", 65535, new LayeredSocketFactory() {} ).secure );
        // 0 and 65536 are rejected while 1 and 65535 pass, so ports run from 1 to 65535.
        assertThrows( IllegalArgumentException.class, () -> new ServerEndpoint( "h", plain, 0 ) );
        assertThrows( IllegalArgumentException.class, () -> new ServerEndpoint( "h", 65536, new ConnectionSocketFactory() {} ) );

        // Zero items give the shared EmptyList, one item gives a list that is not an ArrayList,
        // and two or more give an ArrayList in order.
        assertSame( EmptyList.INSTANCE, SequenceUtils.collectToList( sequence() ) );
        List one = SequenceUtils.collectToList( sequence( "x" ) );
        assertEquals( List.of( "x" ), one );
        assertFalse( one instanceof ArrayList );
        List more = SequenceUtils.collectToList( sequence( "x", "y" ) );
        assertEquals( ArrayList.class, more.getClass() );
        assertEquals( List.of( "x", "y" ), more );

        List<Object> mapped = new ArrayList<>();
        ItemMapper upper = new ItemMapper()
        {
            @Override
            public Object invoke( Object c )
            {
                mapped.add( c );
                return Character.toUpperCase( (Character) c );
            }
        };
        // The inner wrapper, with a null mapper, yields the characters of "ab". The outer wrapper
        // applies upper only on next, never on hasNext, and remove is refused.
        Iterator it = new SequenceWrapper( new SequenceWrapper( "ab", null ), upper ).iterator();
        assertTrue( it.hasNext() );
        assertTrue( mapped.isEmpty() );
        assertEquals( 'A', it.next() );
        assertEquals( List.of( 'a' ), mapped );
        assertThrows( UnsupportedOperationException.class, it::remove );
    }
}
