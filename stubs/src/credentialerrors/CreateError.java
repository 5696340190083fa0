// Stand-in for androidx.credentials' create-credential exceptions, renamed and merged; type tells them apart.
package credentialerrors;

public class CreateError extends Exception
{
    public final int type;

    public CreateError( String message, int type )
    {
        super( message );
        this.type = type;
    }
}
