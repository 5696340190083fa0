// Stand-in for credentials-play-services' CredentialProviderPlayServicesImpl: only the two listener lambdas the code calls.
package androidx.credentials.playservices;

import credentials.ErrorListener;
import credentials.ResultListener;

public final class CredentialProviderPlayServicesImpl
{
    public static void $r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg( ResultListener listener, Object value )
    {
        listener.invoke( value );
    }

    public static void $r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8( ErrorListener listener, Object value )
    {
        listener.invoke( value );
    }
}
