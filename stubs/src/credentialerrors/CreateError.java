// Stand-in for androidx.credentials' create-credential exceptions, renamed and merged.
package credentialerrors;

public class CreateError extends Exception
{
    public CreateError( String message, int type )
    {
        super( message );
    }
}
