// Stand-in for emoji2's MetadataListReader; the metadata is kept in its buffer.
package androidx.emoji2.text;

import java.nio.ByteBuffer;

public final class MetadataListReader
{
    public static Object read( ByteBuffer buffer )
    {
        return buffer;
    }
}
