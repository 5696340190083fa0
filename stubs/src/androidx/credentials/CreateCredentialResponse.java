// Stand-in for the Credential Manager's response to a create request (androidx.credentials' CreateCredentialResponse).
package androidx.credentials;

public class CreateCredentialResponse
{
}
