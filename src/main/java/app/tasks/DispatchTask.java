/*
 * Runnable with four untyped slots whose meaning depends on kind. Kind 0 passes a
 * DefaultScheduler, transport context, schedule callback and event to the scheduler's static
 * helper. Any other kind cancels the work named by a StartStopToken's id on each scheduler in a
 * list, then calls Schedulers.schedule with the configuration, the work database and the same
 * scheduler list.
 */
package app.tasks;

import androidx.work.impl.WorkDatabase;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import java.util.List;

import androidx.work.impl.StartStopToken;

import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;

/* Runnable whose work is selected by {@code kind}. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * kind comes last in the constructor but decides how run casts the other four arguments, and a
     * mismatch throws ClassCastException.
     */
    public DispatchTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DefaultScheduler.b((DefaultScheduler) this.first, (TransportContext) this.second, (TransportScheduleCallback) this.third, (EventInternal) this.fourth);
                return;
            default:
                List<Scheduler> schedulers = (List) this.first;
                StartStopToken startStopToken = (StartStopToken) this.second;
                androidx.work.Configuration configuration = (androidx.work.Configuration) this.third;
                WorkDatabase workDatabase = (WorkDatabase) this.fourth;
                // Every scheduler is asked to cancel before schedule runs, because both steps
                // happen in order on the calling thread.
                for (Scheduler scheduler : schedulers) {
                    scheduler.cancel(startStopToken.id);
                }
                Schedulers.schedule(configuration, workDatabase, schedulers);
                return;
        }
    }
}
