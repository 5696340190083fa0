// Stand-in for emoji2's renamed font loader.
package androidx.emoji2.text;

import android.content.Context;

import fonts.FetchResult;
import loading.LoadCallback;

public class t_2
{
    public Context a;
    public final Object d = new Object();
    public LoadCallback h;

    /** Fetches the emoji font. */
    public FetchResult c()
    {
        throw new IllegalStateException( "No font provider is available." );
    }

    public void b()
    {
    }
}
