// Stand-in for a renamed enum's values, given by their count.
package enums;

public final class EnumOrdinals
{
    public static int[] values( int count )
    {
        int[] ordinals = new int[count];
        for ( int i = 0; i < count; i++ )
        {
            ordinals[i] = i;
        }
        return ordinals;
    }
}
