// Stand-in for a credentials library exception, renamed.
package errors;

public class CallError extends Exception
{
}
