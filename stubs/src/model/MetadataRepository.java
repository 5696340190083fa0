// Stand-in for emoji2's renamed metadata repository.
package model;

import android.graphics.Typeface;

public class MetadataRepository
{
    public MetadataRepository( Typeface typeface, Object metadata )
    {
    }
}
