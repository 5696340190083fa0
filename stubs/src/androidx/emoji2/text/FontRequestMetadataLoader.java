// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (renamed): the emoji font loader.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat;
import loading.LoadCallback;

public class FontRequestMetadataLoader
{
    public Context context;
    public final Object lock = new Object();
    public LoadCallback callback;

    /** Fetches the emoji font. */
    public FontsContractCompat.FontInfo retrieveFontInfo()
    {
        throw new IllegalStateException( "No font provider is available." );
    }

    public void cleanUp()
    {
    }
}
