/*
 * Suspend frame for DataUpdater.transform that keeps a mutex and the current data across
 * suspensions. On resume it saves the result, sets the top bit of label and calls transform again
 * with a null first argument.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TransformContinuation extends ContinuationImpl {
   public Object result;
   public kotlinx.coroutines.sync.Mutex collectorState;
   public Object currentData;
   public int label;
   public final DataUpdater owner;

   public TransformContinuation(DataUpdater owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.transform(null, this);
   }
}
