// Stand-in for androidx.credentials' GetPasswordOption, renamed.
package credentials;

import android.os.Bundle;

import java.util.Set;

public class PasswordOption
{
    public final boolean autoSelectAllowed;
    public final Set<String> allowedUserIds;
    public final Bundle requestData;
    public final Bundle candidateQueryData;
    public final int priority;

    public PasswordOption( boolean autoSelectAllowed, Set<String> allowedUserIds, Bundle requestData, Bundle candidateQueryData, int priority )
    {
        this.autoSelectAllowed = autoSelectAllowed;
        this.allowedUserIds = allowedUserIds;
        this.requestData = requestData;
        this.candidateQueryData = candidateQueryData;
        this.priority = priority;
    }
}
