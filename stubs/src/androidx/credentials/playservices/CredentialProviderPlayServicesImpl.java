// Stand-in for credentials-play-services' CredentialProviderPlayServicesImpl: only the two listener lambdas the code calls.
package androidx.credentials.playservices;

import credentials.ErrorListener;
import credentials.ResultListener;

public final class CredentialProviderPlayServicesImpl
{
    public static void deliverResult( ResultListener listener, Object value )
    {
        listener.invoke( value );
    }

    public static void deliverError( ErrorListener listener, Object value )
    {
        listener.invoke( value );
    }
}
