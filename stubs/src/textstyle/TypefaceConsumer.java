// Stand-in for a renamed androidx consumer of a loaded typeface.
package textstyle;

import android.graphics.Typeface;

public interface TypefaceConsumer
{
    void applyTypeface( Typeface typeface );
}
