// Stand-in for emoji2's renamed metadata loader callback and file-mapping helper.
package loading;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import model.MetadataRepository;

public abstract class LoadCallback
{
    public abstract void onLoaded( MetadataRepository repository );

    public abstract void onFailed( Throwable error );

    /** Maps the file behind the uri read-only, or null when it can't be opened. */
    public static MappedByteBuffer mapFile( Context context, Uri uri )
    {
        try ( ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor( uri, "r" ) )
        {
            if ( descriptor == null )
            {
                return null;
            }
            try ( FileInputStream stream = new FileInputStream( descriptor.getFileDescriptor() ) )
            {
                FileChannel channel = stream.getChannel();
                return channel.map( FileChannel.MapMode.READ_ONLY, 0, channel.size() );
            }
        }
        catch ( IOException e )
        {
            return null;
        }
    }
}
