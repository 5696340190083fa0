// Stand-in for emoji2's renamed metadata reader; the metadata is kept in its buffer.
package fileutils;

import java.nio.ByteBuffer;

public final class FileCopyUtils
{
    public static Object readMetadata( ByteBuffer buffer )
    {
        return buffer;
    }
}
