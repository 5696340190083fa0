// Stand-in for a renamed helper that tells whether a work state is finished.
package androidx.concurrent.futures;

import model.WorkRecord;

public class a_2
{
    public static boolean d( WorkRecord.State state )
    {
        return state == WorkRecord.State.FINISHED;
    }
}
