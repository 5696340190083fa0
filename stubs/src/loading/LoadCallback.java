// Stand-in for emoji2's renamed metadata loader callback and file-mapping helper.
package loading;

import android.content.Context;
import android.net.Uri;

import androidx.core.graphics.TypefaceCompatUtil;

import java.nio.MappedByteBuffer;

import androidx.emoji2.text.MetadataRepo;

public abstract class LoadCallback
{
    public abstract void onLoaded( MetadataRepo repository );

    public abstract void onFailed( Throwable error );

    /** The file behind the uri, mapped read-only, or null when it can't be opened. */
    public static MappedByteBuffer mapFile( Context context, Uri uri )
    {
        return (MappedByteBuffer) TypefaceCompatUtil.mmap( context, null, uri );
    }
}
