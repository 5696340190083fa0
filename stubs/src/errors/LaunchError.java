// Stand-in for the credentials library's launch exceptions, renamed and merged.
package errors;

public class LaunchError extends Exception
{
    public LaunchError( String message, int type )
    {
        super( message );
    }
}
