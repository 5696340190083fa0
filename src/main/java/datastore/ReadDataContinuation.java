/*
 * Suspend frame for DataStore.readData that holds the store and the mutex across suspensions. On
 * resume it records the result, sets the top bit of label and calls readData for the owner with
 * this frame.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadDataContinuation extends ContinuationImpl {
   public DataStore store;
   public kotlinx.coroutines.sync.Mutex lock;
   public int label;
   public Object result;
   public final DataStore owner;

   public ReadDataContinuation(DataStore owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return DataStore.readData(this.owner, this);
   }
}
