// Stand-in for the Credential Manager's response to a get request (GetCredentialResponse, renamed).
package callbacks;

public class TaskResult
{
    private final Object credential;

    public TaskResult( Object credential )
    {
        this.credential = credential;
    }

    public Object getCredential()
    {
        return credential;
    }
}
