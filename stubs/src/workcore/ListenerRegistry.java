// Stand-in for a renamed WorkManager holder of result listeners.
package workcore;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry
{
    public final Object lock = new Object();
    public final List listeners = new ArrayList();
}
