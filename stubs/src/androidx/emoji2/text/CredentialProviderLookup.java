// Stand-in for the Credential Manager's provider lookup, renamed and merged. No credential provider is installed here.
package androidx.emoji2.text;

import android.content.Context;

import androidx.credentials.CredentialProvider;

public final class CredentialProviderLookup
{
    public CredentialProviderLookup( Context context, int kind )
    {
    }

    /** The provider that serves the request: none here. */
    public static CredentialProvider getBestAvailableProvider( CredentialProviderLookup lookup, Object request )
    {
        return null;
    }
}
