// Stand-in for the renamed font-provider result.
package fonts;

import android.net.Uri;

public class FetchResult
{
    public Uri uri;
    public int resultCode;
}
