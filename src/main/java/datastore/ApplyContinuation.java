/*
 * Suspend frame for DataStore.applyData that keeps the store, the mutex and the state label across
 * suspensions. On resume it stores the result, sets the top bit of label and calls applyData again
 * with itself.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApplyContinuation extends ContinuationImpl {
   public DataStore store;
   public kotlinx.coroutines.sync.Mutex lock;
   public int label;
   public Object result;
   public final DataStore owner;

   public ApplyContinuation(DataStore owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return DataStore.applyData(this.owner, this);
   }
}
