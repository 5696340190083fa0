// Stand-in for the credentials library's get-credential exceptions, renamed and merged; type tells them apart.
package errors;

public class CodedError extends Exception
{
    public final int type;

    public CodedError( String message, int type )
    {
        super( message );
        this.type = type;
    }
}
