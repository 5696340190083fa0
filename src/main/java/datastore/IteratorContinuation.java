/*
 * Suspend frame for the static b method of a.a_2 that keeps a serializable value and an iterator
 * across suspensions. Resuming saves the result, sets the top bit of label and re-enters b with
 * null arguments.
 */
package datastore;

import java.io.Serializable;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IteratorContinuation extends ContinuationImpl {
   public Serializable value;
   public Iterator iterator;
   public Object result;
   public int label;

   public IteratorContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return a.a_2.b(null, null, this);
   }
}
