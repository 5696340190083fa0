// Stand-in for androidx.credentials' ClearCredentialProviderConfigurationException.
package androidx.credentials.exceptions;

public class ClearCredentialProviderConfigurationException extends Exception
{
}
