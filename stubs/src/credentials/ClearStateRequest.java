// Stand-in for androidx.credentials' ClearCredentialStateRequest, renamed.
package credentials;

public class ClearStateRequest
{
}
