// Stand-in for androidx.credentials' GetPasswordOption.
package androidx.credentials;

import android.os.Bundle;

import java.util.Set;

/**
 * Keeps none of its arguments, unlike androidx, which stores them.
 */
public class GetPasswordOption
{
    public GetPasswordOption( boolean autoSelectAllowed, Set<String> allowedUserIds, Bundle requestData, Bundle candidateQueryData, int priority )
    {
    }
}
