// Stand-in for the credentials library's get-credential exceptions, renamed and merged.
package errors;

public class CodedError extends Exception
{
    public CodedError( String message, int type )
    {
        super( message );
    }
}
