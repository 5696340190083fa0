// Stand-in for the Credential Manager's provider lookup, renamed and merged. No credential provider is installed here.
package androidx.emoji2.text;

import android.content.Context;

import credentials.CredentialProvider;

public final class m_2
{
    public m_2( Context context, int kind )
    {
    }

    /** The provider that serves the request: none here. */
    public static CredentialProvider b( m_2 lookup, Object request )
    {
        return null;
    }
}
