// Stand-in for a renamed, merged helper class: Kotlin file and collection helpers, and HttpClient-style argument checks.
package util;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileCopyUtils
{
    public static boolean deleteRecursively( File file )
    {
        return FilesKt.deleteRecursively( file );
    }

    public static void writeText( File file, String text )
    {
        FilesKt.writeText( file, text, Charsets.UTF_8 );
    }

    public static List listOf( Object element )
    {
        return CollectionsKt.listOf( element );
    }

    public static void checkNotNull( Object value, String name )
    {
        if ( value == null )
        {
            throw new IllegalArgumentException( name + " may not be null" );
        }
    }

    public static void checkArgument( String message, boolean condition )
    {
        if ( !condition )
        {
            throw new IllegalArgumentException( message );
        }
    }
}
