// Stand-in for androidx.core's renamed typeface helper (TypefaceCompat.createFromFontInfo).
package androidx.core.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import fonts.FetchResult;

public final class TypefaceBuilder
{
    /** Builds the typeface from the first font fetched successfully, or null. */
    public static Typeface createFromFontInfo( Context context, FetchResult[] fonts, int style )
    {
        for ( FetchResult font : fonts )
        {
            if ( font.resultCode != 0 )
            {
                continue;
            }
            try ( ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor( font.uri, "r" ) )
            {
                return descriptor == null ? null : new Typeface.Builder( descriptor.getFileDescriptor() ).build();
            }
            catch ( IOException e )
            {
                return null;
            }
        }
        return null;
    }
}
