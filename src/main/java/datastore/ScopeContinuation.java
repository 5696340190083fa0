/*
 * Suspend frame for DataScope.read that holds a flag, the scope and the FileDataStore across
 * suspensions. On resume it saves the result, sets the top bit of label and calls read with a null
 * first argument.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScopeContinuation extends ContinuationImpl {
   public boolean flag;
   public Object result;
   public int label;
   public DataScope scope;
   public FileDataStore store;
   public final DataScope owner;

   public ScopeContinuation(DataScope owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.read(null, this);
   }
}
