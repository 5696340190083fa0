// Stand-in for the credentials library's launch exceptions, renamed and merged; type tells them apart.
package errors;

public class LaunchError extends Exception
{
    public final int type;

    public LaunchError( String message, int type )
    {
        super( message );
        this.type = type;
    }
}
