// Stand-in for emoji2's MetadataRepo.
package androidx.emoji2.text;

import android.graphics.Typeface;

public class MetadataRepo
{
    public MetadataRepo( Typeface typeface, Object metadata )
    {
    }
}
