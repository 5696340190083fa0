// Stand-in for a renamed WorkManager owner of the work launcher.
package limits;

import androidx.work.impl.WorkLauncher;

public class TokenOwner
{
    public WorkLauncher workLauncher;
}
