// Stand-in for WorkManager's input data.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class Data
{
    public final Map values = new HashMap();
}
