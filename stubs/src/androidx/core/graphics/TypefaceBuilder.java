// Stand-in for androidx.core's renamed typeface helper (TypefaceCompat.createFromFontInfo).
package androidx.core.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import androidx.core.provider.FontsContractCompat;

/**
 * Ignores the style and takes the first font with result code 0, unlike androidx, which matches
 * fonts to the style.
 */
public final class TypefaceBuilder
{
    /** Builds the typeface from the first font fetched successfully, or null. */
    public static Typeface createFromFontInfo( Context context, FontsContractCompat.FontInfo[] fonts, int style )
    {
        for ( FontsContractCompat.FontInfo font : fonts )
        {
            if ( font.getResultCode() != 0 )
            {
                continue;
            }
            try ( ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor( font.getUri(), "r" ) )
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
