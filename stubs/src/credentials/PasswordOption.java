// Stand-in for androidx.credentials' GetPasswordOption, renamed.
package credentials;

import android.os.Bundle;

import java.util.Set;

public class PasswordOption
{
    public PasswordOption( boolean autoSelectAllowed, Set<String> allowedUserIds, Bundle requestData, Bundle candidateQueryData, int priority )
    {
    }
}
