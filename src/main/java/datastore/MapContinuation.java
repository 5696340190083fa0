/*
 * Suspend frame for the c method of its b2.a_2 owner, holding only the result and the label.
 * Resuming stores the result, sets the top bit of label and calls c with a null first argument.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final b2.a_2 owner;

   public MapContinuation(b2.a_2 owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.c(null, this);
   }
}
