/*
 * Suspend frame for the f method of its r2.n_2 owner. Resuming stores the result, sets the top bit
 * of label and calls f again with this frame.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
   public r2.n_2 flow;
   public Object result;
   public int label;
   public final r2.n_2 owner;

   public FlowContinuation(r2.n_2 owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.f(this);
   }
}
