/*
 * Suspend predicate over a DataSnapshot that reports whether the snapshot is anything other than
 * an EmptySnapshot. create binds the snapshot to a fresh instance, and invoke runs that instance
 * at once.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadStateFlowLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object state;

   public ReadStateFlowLambda(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      ReadStateFlowLambda lambda = new ReadStateFlowLambda(2, completion);
      lambda.state = value;
      return lambda;
   }

   @Override
   public final Object invoke(Object snapshot, Object completion) {
      // Runs the new instance straight away with Unit as the resume value, so the Boolean result
      // comes back without suspending.
      return ((ReadStateFlowLambda) this.create((DataSnapshot) snapshot, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failure passed in as the resume value before the state is tested.
      kotlin.ResultKt.throwOnFailure(result);
      // True once the snapshot holds data
      return !((DataSnapshot) this.state instanceof EmptySnapshot);
   }
}
