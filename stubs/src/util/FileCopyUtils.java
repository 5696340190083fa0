// Stand-in for a renamed, merged helper class: Kotlin's File.writeText, and HttpClient-style argument checks.
package util;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileCopyUtils
{
    public static void writeText( File file, String text )
    {
        FilesKt.writeText( file, text, Charsets.UTF_8 );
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
