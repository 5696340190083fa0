/*
 * Suspend frame for DataStore.closeStore that holds the store and a counter across suspensions.
 * Resuming records the result, sets the top bit of label and calls closeStore on the owner with
 * this frame.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloseContinuation extends ContinuationImpl {
   public DataStore store;
   public int count;
   public int label;
   public Object result;
   public final DataStore owner;

   public CloseContinuation(DataStore owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.closeStore(this);
   }
}
