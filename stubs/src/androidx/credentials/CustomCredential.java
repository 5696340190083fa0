// Stand-in for androidx.credentials' CustomCredential: a provider's own credential type and data.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential
{
    private final String type;
    private final Bundle data;

    public CustomCredential( String type, Bundle data )
    {
        this.type = type;
        this.data = data;
    }

    public String getType()
    {
        return type;
    }

    public Bundle getData()
    {
        return data;
    }
}
