// Stand-in for a credentials library exception that carries only a message, renamed.
package errors;

public class MessageError extends Exception
{
    public MessageError( String message )
    {
        super( message );
    }
}
