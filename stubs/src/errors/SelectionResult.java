// Stand-in for a credentials library exception from the selector UI, renamed.
package errors;

public class SelectionResult extends Exception
{
}
