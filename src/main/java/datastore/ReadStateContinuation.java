/*
 * Keeps readState's locals alive between suspension points, next to the label that tells where to
 * continue.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame that resumes DataStore.readState while holding the store and snapshot.
 */
public final class ReadStateContinuation extends ContinuationImpl {
   public boolean flag;
   public int label;
   public Object result;
   public DataSnapshot snapshot;
   public DataStore store;
   public final DataStore owner;

   public ReadStateContinuation(DataStore owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The top bit set here marks the label as a resumption, while the lower bits keep the state
      // number.
      this.label |= Integer.MIN_VALUE;
      // Re-entry passes false for the boolean argument, whatever value the first call used.
      return DataStore.readState(this.owner, false, this);
   }
}
