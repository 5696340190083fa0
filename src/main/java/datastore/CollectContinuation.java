/*
 * Suspend frame for the h method of its r2.n_2 owner that holds the flow and the collector across
 * suspensions. On resume it saves the result, sets the top bit of label and re-enters h.
 */
package datastore;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
   public r2.n_2 flow;
   public m4.a_2 collector;
   public Object result;
   public int label;
   public final r2.n_2 owner;

   public CollectContinuation(r2.n_2 owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.h(this);
   }
}
