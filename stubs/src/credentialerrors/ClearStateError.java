// Stand-in for androidx.credentials' ClearCredentialProviderConfigurationException, renamed.
package credentialerrors;

public class ClearStateError extends Exception
{
}
