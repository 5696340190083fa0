/*
 * Suspend frame for DataUpdater.emit that holds the mutex and a flag across suspensions. On resume
 * it saves the result, sets the top bit of label and re-enters emit, passing null in place of the
 * value.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
   public kotlinx.coroutines.sync.Mutex lock;
   public boolean flag;
   public int label;
   public Object result;
   public final DataUpdater owner;

   public EmitContinuation(DataUpdater owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
