/*
 * Suspend frame for DataScope.write that keeps a key, a value, the scope and a DataFileWriter
 * across suspensions. Resuming saves the result, sets the top bit of label and re-enters write
 * with a null first argument.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
   public Object key;
   public int label;
   public Object result;
   public DataScope scope;
   public final DataScope owner;
   public Object value;
   public DataFileWriter writer;

   public UpdateContinuation(DataScope owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.write(null, this);
   }
}
