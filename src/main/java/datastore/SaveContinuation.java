/*
 * Suspend frame for DataStore.saveData that keeps the value, the store and a pending e4.m_2 across
 * suspensions. Resuming records the result, sets the top bit of label and re-enters saveData with
 * a null value.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveContinuation extends ContinuationImpl {
   public Object value;
   public DataStore store;
   public e4.m_2 pending;
   public int label;
   public Object result;
   public final DataStore owner;

   public SaveContinuation(DataStore owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return DataStore.saveData(this.owner, null, this);
   }
}
