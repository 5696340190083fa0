// Stand-in for the Credential Manager's response to a create request (CreateCredentialResponse, renamed).
package callbacks;

public class CallResult
{
}
